package standin;

/** Stand-in server endpoints: H5 pages, CallPay and pay results. */
class PortalEndpoints {
    static void register(StandInServer s) {
    }
}
