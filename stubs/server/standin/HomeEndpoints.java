package standin;

/** Stand-in server endpoints: equipment list, weather. */
class HomeEndpoints {
    static void register(StandInServer s) {
    }
}
