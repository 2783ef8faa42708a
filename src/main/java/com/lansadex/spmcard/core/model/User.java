/*
 * Holds one user's profile and account state as a plain bean: identity and token, display fields,
 * plant details, money and coupon figures, shop and referral links, push bindings and several
 * status ints. Most accessors pass values through unchanged. The exceptions are getNickname,
 * getMoney, getIntegral, getPlants, getPlantyear and getPlantsize: each maps the literal text
 * "null" to an empty string, while a real Java null still comes back as null. Two coupon counts,
 * couponNum and couponnum, exist side by side, each with its own accessors and no link between
 * them.
 */
package com.lansadex.spmcard.core.model;

public class User {
	/**
	 * token and timeout are independent strings; this class does no expiry check and never
	 * compares them.
	 */
	private String token;
	private String id;
	private String nickname;
	private String logo;
	private String phone;
	private String level;
	private String money;
	private String integral;
	private String shopid;	//推广ID
	/**
	 * shop and refshop are separate StoreListInfo references; setting one leaves the other
	 * untouched.
	 */
	private StoreListInfo shop;
	private String plants;
	private String plantyear;
	private String plantsize;
	private String rank;
	private String account;
	/**
	 * couponNum and couponnum are distinct fields with distinct accessors. The value a caller sees
	 * depends on which of the two it reads, and nothing here copies one into the other.
	 */
	private String couponNum;
	private String couponamount;
	private String signature;
	private String dealerid;//经销商ID
	private String shoptype;
	private String realname;
	private String isagent; //标志是不是代理
	private String refuser; //被推荐人
	private String refurl;  //推荐获得积分的链接
	private String timeout;
	/**
	 * totalMoney and freeMoney are plain strings. Unlike getMoney, their getters do not map "null"
	 * to an empty string.
	 */
	private String totalMoney;
	private String freeMoney;
	private String address;
	private String ispca; //标示农资店铺自营还是外接收益,0:外接,1:自营
	private PushBindingInfo bindings;
	private String couponnum;//代金券数量
	private StoreListInfo refshop;//他推荐的商城信息
	/**
	 * This is an int, so it reads as 0 when never set, and 0 is none of the listed status codes.
	 */
	private int hx_status;	 //1:开户中 2:开户成功 3开户失败
	private int integralranknum; //用户本地商铺下积分排名
	/**
	 * An unset value reads as 0, which is the ordinary-user value in the note.
	 */
	private int expert_type;//是否是专家  0：普通用户 1：是专家
	
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNickname() {
		// The exact string "null" becomes an empty string; any other value, including a Java null,
		// is returned as is. For example, "null" gives "", "Tom" gives "Tom", and null gives null.
		return "null".equals(nickname)?"":nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getMoney() {
		// Uses the same mapping as getNickname, so an amount such as "12.5" comes back unchanged
		// and only "null" turns into "".
		return "null".equals(money)?"":money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getIntegral() {
		// Uses the same mapping, and it is case-sensitive: only the lowercase text "null" is
		// replaced, so "NULL" passes through.
		return "null".equals(integral)?"":integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public StoreListInfo getShop() {
		return shop;
	}
	public void setShop(StoreListInfo shop) {
		this.shop = shop;
	}
	public String getPlants() {
		// Uses the same mapping as the other profile getters. setPlants stores the raw value, so
		// the field itself may still hold "null" even though this getter hides it.
		return "null".equals(plants)?"":plants;
	}
	public void setPlants(String plants) {
		this.plants = plants;
	}
	public String getPlantyear() {
		// Uses the same "null"-to-empty mapping; a Java null is still returned as null.
		return "null".equals(plantyear)?"":plantyear;
	}
	public void setPlantyear(String plantyear) {
		this.plantyear = plantyear;
	}
	public String getPlantsize() {
		// Uses the same "null"-to-empty mapping as getPlantyear.
		return "null".equals(plantsize)?"":plantsize;
	}
	public void setPlantsize(String plantsize) {
		this.plantsize = plantsize;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getAccount(){
		return account;
	}
	public void setAccount(String account){
		this.account=account;
	}
	public void setCouponNum(String couponNum) {
		this.couponNum = couponNum;
	}
	public String getCouponNum(){
		return couponNum;
	}
	public void setCouponamount(String couponamount){
		this.couponamount=couponamount;
	}
	public String getCouponamount(){
		return couponamount;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getDealerid() {
		return dealerid;
	}
	public void setDealerid(String dealerid) {
		this.dealerid = dealerid;
	}
	public String getShoptype() {
		return shoptype;
	}
	public void setShoptype(String shoptype) {
		this.shoptype = shoptype;
	}
	public String getIsagent() {
		return isagent;
	}
	public void setIsagent(String isagent) {
		this.isagent = isagent;
	}
	public String getRefuser() {
		return refuser;
	}
	public void setRefuser(String refuser) {
		this.refuser = refuser;
	}
	/**
	 * Returns the stored PushBindingInfo reference itself, so changes made through it are visible
	 * to every holder of this User.
	 */
	public PushBindingInfo getBindings() {
		return bindings;
	}
	public void setBindings(PushBindingInfo bindings) {
		this.bindings = bindings;
	}
	public void setRefurl(String refurl){
		this.refurl=refurl;
	}
	public String getRefurl(){
		return refurl;
	}
	public String getTimeout() {
		return timeout;
	}
	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}
	public String getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}
	public String getFreeMoney() {
		return freeMoney;
	}
	public void setFreeMoney(String freeMoney) {
		this.freeMoney = freeMoney;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getIspca() {
		return ispca;
	}
	public void setIspca(String ispca) {
		this.ispca = ispca;
	}
	public int getIntegralranknum() {
		return integralranknum;
	}
	public void setIntegralranknum(int integralranknum) {
		this.integralranknum = integralranknum;
	}
	public String getCouponnum() {
		return couponnum;
	}
	public void setCouponnum(String couponnum) {
		this.couponnum = couponnum;
	}
	public StoreListInfo getRefshop() {
		return refshop;
	}
	public void setRefshop(StoreListInfo refshop) {
		this.refshop = refshop;
	}
	public int getHx_status() {
		return hx_status;
	}
	public void setHx_status(int hx_status) {
		this.hx_status = hx_status;
	}
	public int getExpert_type() {
		return expert_type;
	}
	public void setExpert_type(int expert_type) {
		this.expert_type = expert_type;
	}
}
