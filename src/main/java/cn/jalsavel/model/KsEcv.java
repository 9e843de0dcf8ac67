/*
 * Holds one member's profile as a mutable bean of strings: identifiers, registration and last
 * login times, gender, birthday, phone and address. There is no parsing or validation, so dates
 * and gender codes are kept in whatever text form the caller supplies.
 */
package cn.jalsavel.model;

/**
 * 电商vip模型类
 */
public class KsEcv {

    private String vipNo;               //vip编号
    private String vipName;             //vip名称
    private String regTime;             //注册时间
    private String lastLoginTime;       //最后登陆时间
    /**
     * Stored as text, so callers compare against "1" or "2" rather than ints; any other value is
     * kept unchanged.
     */
    private String gender;              //性别,1:男,2:女
    private String birthday;            //生日
    private String phone;               //手机号码
    private String address;             //地址

    /**
     * Every field starts null.
     */
    public KsEcv() {
    }

    /**
     * Only number and name are set; the six other fields stay null until their setters are called.
     */
    public KsEcv(String vipNo, String vipName){
        this.vipNo = vipNo;
        this.vipName = vipName;
    }

    /**
     * All eight parameters are Strings, so swapping two arguments compiles without error; the
     * order must match this signature.
     */
    public KsEcv(String vipNo, String vipName, String regTime, String lastLoginTime, String gender, String birthday, String phone, String address) {
        this.vipNo = vipNo;
        this.vipName = vipName;
        this.regTime = regTime;
        this.lastLoginTime = lastLoginTime;
        this.gender = gender;
        this.birthday = birthday;
        this.phone = phone;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getVipName() {
        return vipName;
    }

    public String getVipNo() {
        return vipNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public void setVipNo(String vipNo) {
        this.vipNo = vipNo;
    }
}
