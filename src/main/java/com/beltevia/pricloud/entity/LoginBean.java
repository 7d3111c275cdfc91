/*
 * Mirrors the login JSON as two parts, each with a state string and a data object: one for the
 * private cloud hosts and one for the user's token, house and room. There are only getters, so the
 * objects are filled when the answer is parsed.
 */
package com.beltevia.pricloud.entity;

import com.zty.entity.House;
import com.zty.entity.Room;

/**
 * Answer of the login: o2oInfo1 carries the private cloud's host, o2oInfo2 the token, house and room.
 */
public class LoginBean {
    private HostInfo o2oInfo1;
    private UserInfo o2oInfo2;

    public HostInfo getO2oInfo1() {
        return o2oInfo1;
    }

    public UserInfo getO2oInfo2() {
        return o2oInfo2;
    }

    /**
     * Holds state next to data without checking either; this class gives state no meaning of its
     * own.
     */
    public static class HostInfo {
        private String state;
        private HostData data;

        public String getState() {
            return state;
        }

        public HostData getData() {
            return data;
        }
    }

    public static class HostData {
        /**
         * Both hosts are returned just as received, with no defaults.
         */
        private String privateHost;
        private String privateUHomeHost;

        public String getPrivateHost() {
            return privateHost;
        }

        public String getPrivateUHomeHost() {
            return privateUHomeHost;
        }
    }

    public static class UserInfo {
        private String state;
        private UserData data;

        public String getState() {
            return state;
        }

        public UserData getData() {
            return data;
        }
    }

    public static class UserData {
        private String token;
        private House house;
        private Room priRoomView;

        public String getToken() {
            return token;
        }

        public House getHouse() {
            return house;
        }

        public Room getPriRoomView() {
            return priRoomView;
        }
    }
}
