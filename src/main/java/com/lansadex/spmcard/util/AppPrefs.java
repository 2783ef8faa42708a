/*
 * Wraps one private SharedPreferences file with typed getters and setters for a logged-in user's
 * profile, shop, referral-store and UI-state values, each tied to a fixed key. Every setter goes
 * through the single shared editor and calls commit, so each write reaches disk before the call
 * returns, one key at a time. Getters read straight from the preferences object, so a value
 * written by any setter is visible at once. Absent keys fall back to per-key defaults that differ:
 * most strings give "", some give null, "0" or "-1", and the two boolean flags that have getters
 * default to true. clearAll wipes the file but restores the account, cid and sign-tip values
 * around the wipe.
 */
package com.lansadex.spmcard.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    /**
     * Backing store opened in MODE_PRIVATE under the caller's file name; instances built with the
     * same name read and write the same data.
     */
    private SharedPreferences prefs;
    /**
     * One editor is obtained in the constructor and reused by every setter and by clearAll; each
     * setter commits right after its put, so no edit is left pending for the next call.
     */
    private SharedPreferences.Editor editor;

    public AppPrefs(Context context, String filename) {
        prefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void clearAll() {
        // 保留以下項
        String cid = getCid();
        String account = getAccount();
        boolean signTip = getSignTip();
        // 清除所有項
        editor.clear().commit();
        editor.apply();
        // 重設以下項
        setAccount(account);
        setCid(cid);
        setSignTip(signTip);
    }

    public String getToken() {
        // Returns null, not "", when no token has been saved, so a missing login shows up as null
        // rather than as an empty string.
        return prefs.getString("token", null);
    }

    public void setToken(String token) {
        editor.putString("token", token).commit();
    }

    public void setAccount(String account) {
        editor.putString("account", account).commit();
    }

    public String getAccount() {
        return prefs.getString("account", "");
    }

    public String getNickname() {
        return prefs.getString("nickname", "");
    }

    public void setNickname(String nickname) {
        editor.putString("nickname", nickname).commit();
    }

    public String getLogo() {
        return prefs.getString("logo", "");
    }

    public void setLogo(String logo) {
        editor.putString("logo", logo).commit();
    }

    public String getLogourl() {
        // Reads "logourl"; no typed setter in this class writes that key, so here it can only be
        // set through setStringByKey("logourl", ...).
        return prefs.getString("logourl", "");
    }

    public String getLevel() {
        return prefs.getString("level", "");
    }

    public void setLevel(String level) {
        editor.putString("level", level).commit();
    }

    public String getMoney() {
        return prefs.getString("money", "");
    }

    public void setMoney(String money) {
        editor.putString("money", money).commit();
    }

    public String getTimeout() {
        return prefs.getString("timeout", "");
    }

    public void setTimeout(String timeout) {
        editor.putString("timeout", timeout).commit();
    }

    public String getIntegral() {
        return prefs.getString("integral", "");
    }

    public void setIntegral(String integral) {
        editor.putString("integral", integral).commit();
    }

    public String getShopid() {
        return prefs.getString("shopid", "");
    }

    public void setShopid(String shopid) {
        editor.putString("shopid", shopid).commit();
    }

    public String getStoreId() {
        return prefs.getString("storeId", "");
    }

    public void setStoreId(String storeId) {
        editor.putString("storeId", storeId).commit();
    }

    public String getPlants() {
        return prefs.getString("plants", "");
    }

    public void setPlants(String plants) {
        editor.putString("plants", plants).commit();
    }

    public String getPlantsize() {
        return prefs.getString("plantsize", "");
    }

    public void setPlantsize(String plantsize) {
        editor.putString("plantsize", plantsize).commit();
    }

    public String getPlantyears() {
        return prefs.getString("plantyears", "");
    }

    public void setPlantyears(String plantyears) {
        editor.putString("plantyears", plantyears).commit();
    }

    public String getShopname() {
        return prefs.getString("shopname", "");
    }

    public void setShopname(String shopname) {
        editor.putString("shopname", shopname).commit();
    }

    public String getShopaddress() {
        return prefs.getString("shopaddress", "");
    }

    public void setShopaddress(String shopaddress) {
        editor.putString("shopaddress", shopaddress).commit();
    }

    public String getShopphone() {
        return prefs.getString("shopphone", "");
    }

    public void setShopphone(String shopphone) {
        editor.putString("shopphone", shopphone).commit();
    }

    public String getShopareacode() {
        return prefs.getString("shopareacode", "");
    }

    public void setShopareacode(String shopareacode) {
        editor.putString("shopareacode", shopareacode).commit();
    }

    public String getShopowner() {
        return prefs.getString("shopowner", "");
    }

    public void setShopowner(String shopowner) {
        editor.putString("shopowner", shopowner).commit();
    }

    public String getPhone() {
        return prefs.getString("phone", "");
    }

    public void setPhone(String phone) {
        editor.putString("phone", phone).commit();
    }

    public String getRank() {
        return prefs.getString("rank", "");
    }

    public void setRank(String rank) {
        editor.putString("rank", rank).commit();
    }

    public String getUserid() {
        return prefs.getString("userid", "");
    }

    public void setUserid(String userid) {
        editor.putString("userid", userid).commit();
    }

    public void setRefuser(String refuser) {
        editor.putString("refuser", refuser).commit();
    }

    public String getRefuser() {
        return prefs.getString("refuser", "");
    }

    public void setIsagent(String isagent) {
        editor.putString("isagent", isagent).commit();
    }

    public String getIsagent() {
        // Defaults to "-1" when unset, so an unknown agent state is told apart from a stored empty
        // string; getIsagentDefault and getIsagentFallback read the same key but default to "".
        return prefs.getString("isagent", "-1");
    }

    public void setSignature(String sign) {
        editor.putString("signature", sign).commit();
    }

    public String getSignature() {
        return prefs.getString("signature", "");
    }

    /**
     * @return the isagent
     */
    public String getIsagentDefault() {
        // Same key as getIsagent, but an unset value yields "" instead of "-1"; a stored value is
        // returned identically by all three readers.
        return prefs.getString("isagent", "");
    }

    public void setDealerid(String dealerid) {
        editor.putString("dealerid", dealerid).commit();
    }

    public String getDealerid() {
        return prefs.getString("dealerid", "");
    }

    /**
     * @return the isagent
     */
    public String getIsagentFallback() {
        // Behaves exactly like getIsagentDefault: reads "isagent" and returns "" when it is unset.
        return prefs.getString("isagent", "");
    }

    public void setShoptype(String shoptype) {
        editor.putString("shoptype", shoptype).commit();
    }

    public String getShoptype() {
        return prefs.getString("shoptype", "");
    }

    public String getCid() {
        return prefs.getString("cid", "");
    }

    public void setCid(String cid) {
        editor.putString("cid", cid).commit();
    }

    public void setPushstatus(boolean pushstatus) {
        // Stored as a boolean under "pushstatus"; reading the same key with getString or getInt
        // would throw ClassCastException.
        editor.putBoolean("pushstatus", pushstatus).commit();
    }

    public void setStringByKey(String key, String str) {
        // Generic string write for keys without a dedicated setter; the key shares the namespace
        // with the typed accessors, so passing e.g. "token" overwrites the value getToken returns.
        editor.putString(key, str).commit();
    }

    public String getStringByKey(String key) {
        // Unlike most typed string getters here, an unset key gives null rather than "".
        return prefs.getString(key, null);
    }

    public void setRefurl(String refurl) {
        editor.putString("refurl", refurl).commit();
    }

    public String getRefurl() {
        // Like getMyprizeurl and getIntegralrankurl, defaults to null rather than "", so an unset
        // URL must be null-checked before use.
        return prefs.getString("refurl", null);
    }

    public void setUseraddress(String useraddress) {
        editor.putString("useraddress", useraddress).commit();
    }

    public String getUseraddress() {
        return prefs.getString("useraddress", "");
    }

    public void setHxStatus(int value) {
        editor.putInt("hx_status", value).commit();
    }

    public int getHxStatus() {
        // hx_status is an int key; 0 is returned both when it is unset and when 0 was stored.
        return prefs.getInt("hx_status", 0);
    }

    public void setExpertType(int value) {
        editor.putInt("expert_type", value).commit();
    }

    public int getExpertType() {
        return prefs.getInt("expert_type", 0);
    }

    public void setRealname(String realname) {
        editor.putString("realname", realname).commit();
    }

    public String getRealname() {
        return prefs.getString("realname", "");
    }

    public void setCouponnum(String couponnum) {
        editor.putString("couponnum", couponnum).commit();
    }

    public String getCouponnum() {
        // Defaults to the string "0", so an unset count parses as zero coupons; any stored string,
        // numeric or not, is returned as is.
        return prefs.getString("couponnum", "0");
    }

    public void setMyprizeurl(String myprizeurl) {
        editor.putString("myprizeurl", myprizeurl).commit();
    }

    public String getMyprizeurl() {
        return prefs.getString("myprizeurl", null);
    }

    public void setIntegralrankurl(String integralrankurl) {
        editor.putString("integralrankurl", integralrankurl).commit();
    }

    public String getIntegralrankurl() {
        return prefs.getString("integralrankurl", null);
    }

    public String getIspca() {
        return prefs.getString("ispca", "");
    }

    public void setIspca(String value) {
        editor.putString("ispca", value).commit();
    }

    public void setSignTip(boolean value) {
        editor.putBoolean("sign_tip", value).commit();
    }

    public boolean getSignTip() {
        // Defaults to true; clearAll reads and rewrites this value around the wipe, so a stored
        // false survives clearAll.
        return prefs.getBoolean("sign_tip", true);
    }

    /**
     * 推荐店铺的ID
     *
     * @return
     */
    public String getRefStoreId() {
        return prefs.getString("ref_store_id", "");
    }

    public void setRefStoreId(String refstoreId) {
        editor.putString("ref_store_id", refstoreId).commit();
    }

    /**
     * 推荐店铺的名称
     *
     * @return
     */
    public String getRefStoreName() {
        return prefs.getString("ref_store_name", "");
    }

    public void setRefStoreName(String refstoreName) {
        editor.putString("ref_store_name", refstoreName).commit();
    }

    /**
     * 推荐店铺的地址
     *
     * @return
     */
    public String getRefStoreAddr() {
        return prefs.getString("ref_store_addr", "");
    }

    public void setRefStoreAddr(String refstoreAddr) {
        editor.putString("ref_store_addr", refstoreAddr).commit();
    }

    /**
     * 推荐店铺的联系电话
     *
     * @return
     */
    public String getRefStorePhone() {
        return prefs.getString("ref_store_phone", "");
    }

    public void setRefStorePhone(String refstorePhone) {
        editor.putString("ref_store_phone", refstorePhone).commit();
    }

    /**
     * 推荐店铺的店主名
     *
     * @return
     */
    public String getRefStoreOwner() {
        return prefs.getString("ref_store_owner", "");
    }

    public void setRefStoreOwner(String refstoreOwner) {
        editor.putString("ref_store_owner", refstoreOwner).commit();
    }

    /**
     * 推荐店铺的地址(区县)
     *
     * @return
     */
    public String getRefStoreZonecode() {
        return prefs.getString("ref_store_zonecode", "");
    }

    public void setRefStoreZonecode(String refstoreZonecode) {
        editor.putString("ref_store_zonecode", refstoreZonecode).commit();
    }

    public void setSplashAdvertisement(String splashAdvertisement) {
        editor.putString("splash_advertisement", splashAdvertisement).commit();
    }

    public String getSplashAdvertisement() {
        return prefs.getString("splash_advertisement", "");
    }

    public void setIntByKey(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public int getIntByKey(String key) {
        // Unset keys give -1, so a caller cannot tell an absent key from a stored -1; reading a
        // key that holds a non-int value throws ClassCastException.
        return prefs.getInt(key, -1);
    }

    public String getCloseMsgViewShowDate() {
        return prefs.getString("close_msg_view_show_date", "");
    }

    public void setCloseMsgViewShowDate(String date) {
        editor.putString("close_msg_view_show_date", date).commit();
    }

    public void setShowCloseMsgViewCount(int count) {
        editor.putInt("show_close_msg_view_count", count).commit();
    }

    public int getShowCloseMsgViewCount() {
        // Starts at 0 when never set; setShowCloseMsgViewCount stores the caller's value rather
        // than incrementing, so counting is up to the caller.
        return prefs.getInt("show_close_msg_view_count", 0);
    }

    public void setMsgStatus(boolean status) {
        editor.putBoolean("msg_status", status).commit();
    }

    public boolean getMsgStatus() {
        // Defaults to true like sign_tip, but clearAll does not carry it over, so after clearAll
        // it reads true again.
        return prefs.getBoolean("msg_status", true);
    }
}
