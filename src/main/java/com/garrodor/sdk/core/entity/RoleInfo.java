/*
 * Game role description built through a Builder: id, zone, vip level and party fields are fixed
 * once built, while name, level, the two role flags and region stay public and writable.
 * Annotations give field labels and a minimum of 0 for both levels; allTargets and Property expose
 * the names role_name and role_level.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.field.BoundIntField;
import com.garrodor.sdk.component.common.field.NonNullStringField;

public final class RoleInfo {


    /**
     * The name values on these annotations are human-readable field labels; NonNullStringField
     * marks the four role and zone strings.
     */
    @NonNullStringField(name = "角色Id")
    public final String id;
    @NonNullStringField(name = "角色名")
    public String name;

    @NonNullStringField(name = "区服Id")
    public final String zoneId;

    @NonNullStringField(name = "区服名")
    public final String zoneName;

    /**
     * level can change after building, unlike the final vipLevel; both carry a BoundIntField
     * minimum of 0.
     */
    @BoundIntField(min = 0, name = "角色等级")
    public int level;

    @BoundIntField(min = 0, name = "角色Vip等级")
    public final int vipLevel;

    /**
     * partyId and partyName have no annotation and stay null unless the builder sets them.
     */
    public final String partyId;
    public final String partyName;
    /**
     * 是否创建角色
     */
    public boolean isCreateRole;

    /**
     *  是否角色登录
     */
    public boolean isRoleLogin;

    /**
     * 区域
     */
    public String region;

    /**
     * Copies every builder field one to one with no checks, so unset strings stay null, ints 0 and
     * flags false.
     */
    public RoleInfo(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.zoneId = builder.zoneId;
        this.zoneName = builder.zoneName;
        this.level = builder.level;
        this.vipLevel = builder.vipLevel;
        this.partyId = builder.partyId;
        this.partyName = builder.partyName;
        this.isCreateRole = builder.isCreateRole;
        this.isRoleLogin = builder.isRoleLogin;
        this.region = builder.region;
    }

    /**
     * @return All property names of this class.
     */
    public static String[] allTargets() {
        // Returns a new array on each call holding role_name then role_level only.
        return new String[]{
                Property.ROLE_NAME,
                Property.ROLE_LEVEL,
        };
    }

    @Override
    public String toString() {
        // Leaves out isCreateRole, isRoleLogin and region.
        return "RoleInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", level=" + level +
                ", vipLevel=" + vipLevel +
                ", partyId='" + partyId + '\'' +
                ", partyName='" + partyName + '\'' +
                '}';
    }

    /**
     * Each setter stores one value and returns the same builder so calls chain; new
     * Builder().setId("1").setLevel(5).build() gives id "1", level 5 and vipLevel 0.
     */
    public static class Builder {
        private String id;
        private String name;
        private String zoneId;
        private String zoneName;
        private int level;
        private int vipLevel;
        private String partyId;
        private String partyName;
        private boolean isCreateRole;
        /**
         * These two are public, so they can be assigned directly as well as through their setters.
         */
        public boolean isRoleLogin;
        public String region;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder setPartyId(String partyId) {
            this.partyId = partyId;
            return this;
        }

        public Builder setPartyName(String partyName) {
            this.partyName = partyName;
            return this;
        }

        public Builder setIsCreateRole(boolean isCreateRole) {
            this.isCreateRole = isCreateRole;
            return this;
        }

        public Builder setIsRoleLogin(boolean isRoleLogin) {
            this.isRoleLogin = isRoleLogin;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public RoleInfo build() {
            // Each call makes a new RoleInfo from the current values, so one builder can produce
            // several roles.
            return new RoleInfo(this);
        }
    }

    /**
     * Region constants; the region field itself holds a plain String.
     */
    public enum Region {
        EU,
        US,
        OLDEU,
        OLDUS
    }


    /**
     * Role property names.
     */
    public static class Property {

        /**
         * Property name for the role name, the value is {@value}.
         */
        public static final String ROLE_NAME = "role_name";

        /**
         * Property name for the role level, the value is {@value}.
         */
        public static final String ROLE_LEVEL = "role_level";

        private Property() {
            // This class is not publicly instantiable.
        }
    }
}
