/*
 * Holds one member record as twenty nullable boxed fields with plain getters and setters and no
 * validation, and declares Serializable so instances can be serialized whole. Value equality
 * covers every field, and equals and hashCode read them through the getters in the same fixed
 * order, so the two stay consistent. Because the fields are mutable, an instance's hash changes
 * whenever a setter changes any field. toString prints all fields in declaration order, with nulls
 * shown as the text null.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

/**
 * 成员信息实体
 */
public class AipMemberEntity implements Serializable {
    /**
     * This fixed serialVersionUID keeps the serialized form readable across builds. Changing it
     * makes bytes that were written earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 631503199880499308L;

    //用户ID
    private String userId;
    //系统成员类型
    private Integer sysMemberType;
    //来源记录ID
    private Long sysOriginId;
    //业务用户ID
    private String bizUserId;
    //成员类型
    private Integer memberType;
    //成员姓名
    private String name;
    //成员手机号
    private String phone;
    //是否已签署协议
    private Integer signContractFlag;
    //手机号是否已认证
    private Integer phoneCheckedFlag;
    //是否已实名
    private Integer realNameFlag;
    //企业信息标记
    private Integer companyInfoFlag;
    //是否绑定银行卡
    private Integer bindBankCardFlag;
    //收款标记
    private Integer collectFlag;
    //营业执照图片
    private String businessLicenseUrl;
    //身份证正面图片
    private String idcardFrontUrl;
    //身份证背面图片
    private String idcardBackUrl;
    //营业执照图片标记
    private Integer businessLicenseFlag;
    //身份证正面图片标记
    private Integer idcardFrontFlag;
    //身份证背面图片标记
    private Integer idcardBackFlag;
    //删除标记
    private Integer delFlag;

    /**
     * equals calls this on the other object, so a subclass that overrides it to require its own
     * type refuses equality with a plain instance in both directions, which keeps equals
     * symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof AipMemberEntity;
    }

    /**
     * Equality is by value over all twenty fields, read through the getters, so a subclass that
     * overrides a getter also changes what equals compares.
     */
    @Override
    public boolean equals(final Object o) {
        // Returning at once on the same reference skips the field checks.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here without a
        // NullPointerException.
        if (!(o instanceof AipMemberEntity)) {
            return false;
        }
        final AipMemberEntity other = (AipMemberEntity) o;
        // Asking the other side, not this one, is what catches a subclass that narrows equality
        // while this object is the base type.
        if (!other.canEqual(this)) {
            return false;
        }
        // Every field uses the same null-safe test: both null counts as a match, exactly one null
        // is a mismatch, and otherwise the value's own equals decides. For example, sysMemberType
        // null against 1 returns false, and 1 against 1 continues.
        final Object this$sysMemberType = this.getSysMemberType();
        final Object other$sysMemberType = other.getSysMemberType();
        if (this$sysMemberType == null ? other$sysMemberType != null : !this$sysMemberType.equals(other$sysMemberType)) {
            return false;
        }
        // Long.equals compares numeric value, so two separately boxed 300L values match even when
        // they are different objects, where == could fail.
        final Object this$sysOriginId = this.getSysOriginId();
        final Object other$sysOriginId = other.getSysOriginId();
        if (this$sysOriginId == null ? other$sysOriginId != null : !this$sysOriginId.equals(other$sysOriginId)) {
            return false;
        }
        final Object this$memberType = this.getMemberType();
        final Object other$memberType = other.getMemberType();
        if (this$memberType == null ? other$memberType != null : !this$memberType.equals(other$memberType)) {
            return false;
        }
        final Object this$signContractFlag = this.getSignContractFlag();
        final Object other$signContractFlag = other.getSignContractFlag();
        if (this$signContractFlag == null ? other$signContractFlag != null : !this$signContractFlag.equals(other$signContractFlag)) {
            return false;
        }
        final Object this$phoneCheckedFlag = this.getPhoneCheckedFlag();
        final Object other$phoneCheckedFlag = other.getPhoneCheckedFlag();
        if (this$phoneCheckedFlag == null ? other$phoneCheckedFlag != null : !this$phoneCheckedFlag.equals(other$phoneCheckedFlag)) {
            return false;
        }
        final Object this$realNameFlag = this.getRealNameFlag();
        final Object other$realNameFlag = other.getRealNameFlag();
        if (this$realNameFlag == null ? other$realNameFlag != null : !this$realNameFlag.equals(other$realNameFlag)) {
            return false;
        }
        final Object this$companyInfoFlag = this.getCompanyInfoFlag();
        final Object other$companyInfoFlag = other.getCompanyInfoFlag();
        if (this$companyInfoFlag == null ? other$companyInfoFlag != null : !this$companyInfoFlag.equals(other$companyInfoFlag)) {
            return false;
        }
        final Object this$bindBankCardFlag = this.getBindBankCardFlag();
        final Object other$bindBankCardFlag = other.getBindBankCardFlag();
        if (this$bindBankCardFlag == null ? other$bindBankCardFlag != null : !this$bindBankCardFlag.equals(other$bindBankCardFlag)) {
            return false;
        }
        final Object this$collectFlag = this.getCollectFlag();
        final Object other$collectFlag = other.getCollectFlag();
        if (this$collectFlag == null ? other$collectFlag != null : !this$collectFlag.equals(other$collectFlag)) {
            return false;
        }
        final Object this$businessLicenseFlag = this.getBusinessLicenseFlag();
        final Object other$businessLicenseFlag = other.getBusinessLicenseFlag();
        if (this$businessLicenseFlag == null ? other$businessLicenseFlag != null : !this$businessLicenseFlag.equals(other$businessLicenseFlag)) {
            return false;
        }
        final Object this$idcardFrontFlag = this.getIdcardFrontFlag();
        final Object other$idcardFrontFlag = other.getIdcardFrontFlag();
        if (this$idcardFrontFlag == null ? other$idcardFrontFlag != null : !this$idcardFrontFlag.equals(other$idcardFrontFlag)) {
            return false;
        }
        final Object this$idcardBackFlag = this.getIdcardBackFlag();
        final Object other$idcardBackFlag = other.getIdcardBackFlag();
        if (this$idcardBackFlag == null ? other$idcardBackFlag != null : !this$idcardBackFlag.equals(other$idcardBackFlag)) {
            return false;
        }
        // delFlag takes part in equality, so two records that differ only in the delete marker are
        // not equal.
        final Object this$delFlag = this.getDelFlag();
        final Object other$delFlag = other.getDelFlag();
        if (this$delFlag == null ? other$delFlag != null : !this$delFlag.equals(other$delFlag)) {
            return false;
        }
        // The String fields are checked after all the numeric ones. The order only changes how
        // soon a mismatch returns, never the result.
        final Object this$userId = this.getUserId();
        final Object other$userId = other.getUserId();
        if (this$userId == null ? other$userId != null : !this$userId.equals(other$userId)) {
            return false;
        }
        final Object this$bizUserId = this.getBizUserId();
        final Object other$bizUserId = other.getBizUserId();
        if (this$bizUserId == null ? other$bizUserId != null : !this$bizUserId.equals(other$bizUserId)) {
            return false;
        }
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) {
            return false;
        }
        final Object this$phone = this.getPhone();
        final Object other$phone = other.getPhone();
        if (this$phone == null ? other$phone != null : !this$phone.equals(other$phone)) {
            return false;
        }
        final Object this$businessLicenseUrl = this.getBusinessLicenseUrl();
        final Object other$businessLicenseUrl = other.getBusinessLicenseUrl();
        if (this$businessLicenseUrl == null ? other$businessLicenseUrl != null : !this$businessLicenseUrl.equals(other$businessLicenseUrl)) {
            return false;
        }
        final Object this$idcardFrontUrl = this.getIdcardFrontUrl();
        final Object other$idcardFrontUrl = other.getIdcardFrontUrl();
        if (this$idcardFrontUrl == null ? other$idcardFrontUrl != null : !this$idcardFrontUrl.equals(other$idcardFrontUrl)) {
            return false;
        }
        final Object this$idcardBackUrl = this.getIdcardBackUrl();
        final Object other$idcardBackUrl = other.getIdcardBackUrl();
        if (this$idcardBackUrl == null ? other$idcardBackUrl != null : !this$idcardBackUrl.equals(other$idcardBackUrl)) {
            return false;
        }
        // Reached only when all twenty fields matched under the null-safe rule.
        return true;
    }

    /**
     * This must hash exactly the fields that equals compares. A field added to one of the two
     * methods but not the other breaks HashMap and HashSet lookups for equal objects.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running result by 59 and adds the field's hash, or 43 for a
        // null field.
        final int PRIME = 59;
        // Worked start: with every field null, the first step gives 1*59+43=102 and the second
        // gives 102*59+43=6061. If sysMemberType is 1 instead, the first step is 1*59+1=60,
        // because Integer.hashCode is the value itself.
        int result = 1;
        final Object $sysMemberType = this.getSysMemberType();
        result = result * PRIME + ($sysMemberType == null ? 43 : $sysMemberType.hashCode());
        final Object $sysOriginId = this.getSysOriginId();
        // Long.hashCode folds the high 32 bits into the low ones, so 5L contributes 5, and large
        // ids spread their upper bits into the result.
        result = result * PRIME + ($sysOriginId == null ? 43 : $sysOriginId.hashCode());
        final Object $memberType = this.getMemberType();
        result = result * PRIME + ($memberType == null ? 43 : $memberType.hashCode());
        final Object $signContractFlag = this.getSignContractFlag();
        result = result * PRIME + ($signContractFlag == null ? 43 : $signContractFlag.hashCode());
        final Object $phoneCheckedFlag = this.getPhoneCheckedFlag();
        result = result * PRIME + ($phoneCheckedFlag == null ? 43 : $phoneCheckedFlag.hashCode());
        final Object $realNameFlag = this.getRealNameFlag();
        result = result * PRIME + ($realNameFlag == null ? 43 : $realNameFlag.hashCode());
        final Object $companyInfoFlag = this.getCompanyInfoFlag();
        result = result * PRIME + ($companyInfoFlag == null ? 43 : $companyInfoFlag.hashCode());
        final Object $bindBankCardFlag = this.getBindBankCardFlag();
        result = result * PRIME + ($bindBankCardFlag == null ? 43 : $bindBankCardFlag.hashCode());
        final Object $collectFlag = this.getCollectFlag();
        result = result * PRIME + ($collectFlag == null ? 43 : $collectFlag.hashCode());
        final Object $businessLicenseFlag = this.getBusinessLicenseFlag();
        result = result * PRIME + ($businessLicenseFlag == null ? 43 : $businessLicenseFlag.hashCode());
        final Object $idcardFrontFlag = this.getIdcardFrontFlag();
        result = result * PRIME + ($idcardFrontFlag == null ? 43 : $idcardFrontFlag.hashCode());
        final Object $idcardBackFlag = this.getIdcardBackFlag();
        result = result * PRIME + ($idcardBackFlag == null ? 43 : $idcardBackFlag.hashCode());
        final Object $delFlag = this.getDelFlag();
        // A null delFlag and a delFlag of 43 add the same amount at this step. Such clashes only
        // cost lookup speed, because equals still tells the objects apart.
        result = result * PRIME + ($delFlag == null ? 43 : $delFlag.hashCode());
        final Object $userId = this.getUserId();
        result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
        final Object $bizUserId = this.getBizUserId();
        result = result * PRIME + ($bizUserId == null ? 43 : $bizUserId.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $phone = this.getPhone();
        result = result * PRIME + ($phone == null ? 43 : $phone.hashCode());
        final Object $businessLicenseUrl = this.getBusinessLicenseUrl();
        result = result * PRIME + ($businessLicenseUrl == null ? 43 : $businessLicenseUrl.hashCode());
        final Object $idcardFrontUrl = this.getIdcardFrontUrl();
        result = result * PRIME + ($idcardFrontUrl == null ? 43 : $idcardFrontUrl.hashCode());
        final Object $idcardBackUrl = this.getIdcardBackUrl();
        result = result * PRIME + ($idcardBackUrl == null ? 43 : $idcardBackUrl.hashCode());
        // Twenty multiplications by 59 overflow int and wrap silently, so the result can be any
        // int, negative ones included.
        return result;
    }

    /**
     * Every setter is a bare assignment that accepts null and checks nothing. Changing any field
     * changes hashCode, so an instance must not be mutated while it is a key in a HashMap or an
     * element of a HashSet, or it can no longer be found.
     */
    public void setBindBankCardFlag(final Integer bindBankCardFlag) {
        this.bindBankCardFlag = bindBankCardFlag;
    }

    public void setBizUserId(final String bizUserId) {
        this.bizUserId = bizUserId;
    }

    public void setBusinessLicenseFlag(final Integer businessLicenseFlag) {
        this.businessLicenseFlag = businessLicenseFlag;
    }

    public void setBusinessLicenseUrl(final String businessLicenseUrl) {
        this.businessLicenseUrl = businessLicenseUrl;
    }

    public void setCollectFlag(final Integer collectFlag) {
        this.collectFlag = collectFlag;
    }

    public void setCompanyInfoFlag(final Integer companyInfoFlag) {
        this.companyInfoFlag = companyInfoFlag;
    }

    /**
     * Only stores the flag. Nothing here filters out or treats a flagged record differently.
     */
    public void setDelFlag(final Integer delFlag) {
        this.delFlag = delFlag;
    }

    public void setIdcardBackFlag(final Integer idcardBackFlag) {
        this.idcardBackFlag = idcardBackFlag;
    }

    public void setIdcardBackUrl(final String idcardBackUrl) {
        this.idcardBackUrl = idcardBackUrl;
    }

    public void setIdcardFrontFlag(final Integer idcardFrontFlag) {
        this.idcardFrontFlag = idcardFrontFlag;
    }

    public void setIdcardFrontUrl(final String idcardFrontUrl) {
        this.idcardFrontUrl = idcardFrontUrl;
    }

    public void setMemberType(final Integer memberType) {
        this.memberType = memberType;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public void setPhoneCheckedFlag(final Integer phoneCheckedFlag) {
        this.phoneCheckedFlag = phoneCheckedFlag;
    }

    public void setRealNameFlag(final Integer realNameFlag) {
        this.realNameFlag = realNameFlag;
    }

    public void setSignContractFlag(final Integer signContractFlag) {
        this.signContractFlag = signContractFlag;
    }

    public void setSysMemberType(final Integer sysMemberType) {
        this.sysMemberType = sysMemberType;
    }

    /**
     * Takes a boxed Long, so null is allowed and means the field is absent. equals and hashCode
     * then use their null paths for it.
     */
    public void setSysOriginId(final Long sysOriginId) {
        this.sysOriginId = sysOriginId;
    }

    /**
     * userId is an ordinary field in equality with no special identity role. Two records with the
     * same userId but any other differing field are unequal.
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }

    /**
     * Follows declaration order rather than the order equals uses. String concatenation turns a
     * null field into the text null, so no field can throw here.
     */
    @Override
    public String toString() {
        // The output includes name, phone and the image URL strings exactly as stored, so logging
        // an instance writes those values in full.
        return "AipMemberEntity(userId=" + this.getUserId() + ", sysMemberType=" + this.getSysMemberType() + ", sysOriginId=" + this.getSysOriginId() + ", bizUserId=" + this.getBizUserId() + ", memberType=" + this.getMemberType() + ", name=" + this.getName() + ", phone=" + this.getPhone() + ", signContractFlag=" + this.getSignContractFlag() + ", phoneCheckedFlag=" + this.getPhoneCheckedFlag() + ", realNameFlag=" + this.getRealNameFlag() + ", companyInfoFlag=" + this.getCompanyInfoFlag() + ", bindBankCardFlag=" + this.getBindBankCardFlag() + ", collectFlag=" + this.getCollectFlag() + ", businessLicenseUrl=" + this.getBusinessLicenseUrl() + ", idcardFrontUrl=" + this.getIdcardFrontUrl() + ", idcardBackUrl=" + this.getIdcardBackUrl() + ", businessLicenseFlag=" + this.getBusinessLicenseFlag() + ", idcardFrontFlag=" + this.getIdcardFrontFlag() + ", idcardBackFlag=" + this.getIdcardBackFlag() + ", delFlag=" + this.getDelFlag() + ")";
    }

    /**
     * Getters return the stored reference directly. The String and boxed number types are
     * immutable, so callers cannot change the entity through a returned value.
     */
    public String getUserId() {
        return this.userId;
    }

    /**
     * Returns a boxed Integer that may be null. Unboxing it into an int at the call site throws
     * NullPointerException when the field is unset.
     */
    public Integer getSysMemberType() {
        return this.sysMemberType;
    }

    /**
     * May be null. Compare returned values with equals, not ==, because boxed Longs outside the
     * small cached range are distinct objects.
     */
    public Long getSysOriginId() {
        return this.sysOriginId;
    }

    public String getBizUserId() {
        return this.bizUserId;
    }

    public Integer getMemberType() {
        return this.memberType;
    }

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public Integer getSignContractFlag() {
        return this.signContractFlag;
    }

    public Integer getPhoneCheckedFlag() {
        return this.phoneCheckedFlag;
    }

    public Integer getRealNameFlag() {
        return this.realNameFlag;
    }

    public Integer getCompanyInfoFlag() {
        return this.companyInfoFlag;
    }

    public Integer getBindBankCardFlag() {
        return this.bindBankCardFlag;
    }

    public Integer getCollectFlag() {
        return this.collectFlag;
    }

    public String getBusinessLicenseUrl() {
        return this.businessLicenseUrl;
    }

    public String getIdcardFrontUrl() {
        return this.idcardFrontUrl;
    }

    public String getIdcardBackUrl() {
        return this.idcardBackUrl;
    }

    public Integer getBusinessLicenseFlag() {
        return this.businessLicenseFlag;
    }

    public Integer getIdcardFrontFlag() {
        return this.idcardFrontFlag;
    }

    public Integer getIdcardBackFlag() {
        return this.idcardBackFlag;
    }

    /**
     * Like every flag getter, returns null when the setter was never called or was given null, so
     * a caller must handle three states: null and the two stored values.
     */
    public Integer getDelFlag() {
        return this.delFlag;
    }
}
