package standin;

/** Stand-in server endpoints: door lists, unlocks (Publish, UnLockEquipment), GetVisitPwd. */
class DoorEndpoints {
    static void register(StandInServer s) {
    }
}
