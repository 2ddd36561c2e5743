/*
 * The outer class only scopes the static nested Consultant, which can be created without an outer
 * instance and exposes read-only strings with no setters.
 */
package com.calnetor.education.model;

/**
 * 名家咨询
 */
public class ConsultantModel {

    /**
     * 名家咨询列表中的一项（公众号）
     */
    public static class Consultant {
        private String id;
        private String avatar;
        private String name;
        private String number;
        private String address;

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getAddress() {
            return address;
        }
    }
}
