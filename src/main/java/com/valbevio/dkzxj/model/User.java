/*
 * Holds one user's profile, check-in and reward data as a mutable bean, plus a single process-wide
 * current user in a static field. setUserInfo installs that current user and mirrors its VIP flag
 * into ShareData, and getUserInfo hands the same reference back to any caller. The constructor
 * gives six list fields empty lists so their getters start non-null, while best_users starts null.
 * copyValue moves only the basic profile fields from another User, and getUid turns a missing id
 * into an empty string.
 */
package com.valbevio.dkzxj.model;

import android.text.TextUtils;

import com.valbevio.dkzxj.AppApplication;
import com.valbevio.dkzxj.ShareData;

import java.util.ArrayList;
import java.util.List;

public class User {
   /**
    * Shared current user; it stays null until setUserInfo runs, and nothing in this class
    * synchronizes access to it.
    */
   private static User mInstance = null;
   String showid;//摇一摇 id
   private String tips;
   private int sex;
   String uid;
   private String locale;
   private String birthday;
   String headImg;
   String nickName;
   int continueTimes;//连续打卡的天数
   int maxContinueTimes;//连续打卡的历史最高天数
   float baseCash;
   private String mobile;


   float balance;
   /**
    * Monthly and total amounts are kept as text, unlike the float baseCash and balance, so no
    * rounding or parsing happens in this class.
    */
   String thisMount;
   String totalMount;
   String today;
   /**
    * 广告奖励红包记录
    */
   List<AdCashRecord> adRecords;

   /**
    * 点卡记录
    */
   List<ClickRecord> clickRecord;
   List<CashRecord> cashRecord;
   String nextClickTime;
   //是否是vip 0 不是 1 是
   int isVip;
   //判断是否演示模式
   int isexpirence;

   int loginType;// 2 --qq  3 --微信  1--手机
   String p_key;
   int pubVersion;
   int inviteTimes;//邀请人数
   float invitePercent;//邀请金额比例
   int bjoin;//参赛金额
   int bfailed;//失败次数
   int daka_people_num;//今日点卡人数
   int success_num;//成功人数（兑换成功）
   int failed_num;//提现失败人数
   int clickedToday;//今日点卡数
   int prizePool;//奖池（还有多少冠军名额）
   List<String> nearest_img_url ;//昨日点卡页面显示的动图url
   /**
    * Also reassigned in the constructor, so each new User begins with its own empty list; a setter
    * can still put null here.
    */
   List<User> rank_data = new ArrayList<>();//排名
   String realName;
   String userAccount;//用户邮箱
   List<User> invite_data = new ArrayList<>();//邀请数据
   /**
    * Unlike the other lists, this one gets no initial value, so getBest_users returns null until
    * setBest_users is called.
    */
   List<BestUser> best_users;//冠军排行数据
   String publishString;
   int totalClickTimes;
   int adRecordFinish;
   /**
    * VIP end date kept as text; toString labels it vipEndDate.
    */
   String vipDateEnd;

   public String getVipDateEnd() {
      return vipDateEnd;
   }

   public void setVipDateEnd(String vipDateEnd) {
      this.vipDateEnd = vipDateEnd;
   }

   /**
    * Gives clickRecord, cashRecord, adRecords, nearest_img_url, rank_data and invite_data fresh
    * empty lists; every other field keeps its Java default of null, 0 or 0f.
    */
   public User() {
      clickRecord = new ArrayList<>();
      cashRecord = new ArrayList<>();
      adRecords = new ArrayList<>();
      nearest_img_url = new ArrayList<>();
      rank_data = new ArrayList<>();
      invite_data = new ArrayList<>();
   }


   public List<AdCashRecord> getAdRecords() {
      return adRecords;
   }

   /**
    * Stores the given list reference itself; passing null makes getAdRecords return null, and
    * toString then prints adReward = null.
    */
   public void setAdRecords(List<AdCashRecord> adRecords) {
      this.adRecords = adRecords;
   }

   public String getToday() {
      return today;
   }

   public void setToday(String today) {
      this.today = today;
   }

   public String getUserAccount() {
      return userAccount;
   }

   public void setUserAccount(String userAccount) {
      this.userAccount = userAccount;
   }

   public String getRealName() {
      return realName;
   }

   public void setRealName(String realName) {
      this.realName = realName;
   }

   public String getP_key() {
      return p_key;
   }

   public void setP_key(String p_key) {
      this.p_key = p_key;
   }

   public int getPubVersion() {
      return pubVersion;
   }

   public void setPubVersion(int pubVersion) {
      this.pubVersion = pubVersion;
   }

   public String getPublishString() {
      return publishString;
   }

   public void setPublishString(String publishString) {
      this.publishString = publishString;
   }

   public int getTotalClickTimes() {
      return totalClickTimes;
   }

   public void setTotalClickTimes(int totalClickTimes) {
      this.totalClickTimes = totalClickTimes;
   }

   public int getAdRecordFinish() {
      return adRecordFinish;
   }

   public void setAdRecordFinish(int adRecordFinish) {
      this.adRecordFinish = adRecordFinish;
   }

   public float getInvitePercent() {
      return invitePercent;
   }

   public void setInvitePercent(float invitePercent) {
      this.invitePercent = invitePercent;
   }

   public List<User> getInvite_data() {
      return invite_data;
   }

   public void setInvite_data(List<User> invite_data) {
      this.invite_data = invite_data;
   }

   /**
    * An alias of getInvite_data: both names read the same invite_data field, and setInvite_rank
    * below writes it too.
    */
   public List<User> getInvite_rank() {
      return invite_data;
   }

   public void setInvite_rank(List<User> invite_data) {
      this.invite_data = invite_data;
   }

   public int getIsexpirence() {
      return isexpirence;
   }

   public void setIsexpirence(int isexpirence) {
      this.isexpirence = isexpirence;
   }

   public int getInviteTimes() {
      return inviteTimes;
   }

   public void setInviteTimes(int inviteTimes) {
      this.inviteTimes = inviteTimes;
   }

   public String getShowid() {
      return showid;
   }

   public void setShowid(String showid) {
      this.showid = showid;
   }

   /**
    * Returns the reference stored by setUserInfo, not a copy, so changes made through it are seen
    * by every caller; it is null before the first set.
    */
   public static User getUserInfo() {
       return mInstance;
   }

   /**
    * Replaces the shared instance first, then stores its isVip value in ShareData under "KEY_IS_VIP",
    * the VIP flag Tools.isVip reads. A
    * null argument still clears the instance, and then getIsVip throws NullPointerException.
    */
   public static void setUserInfo(User user) {
       mInstance = user;
      // The raw int is stored, not the isVip() boolean, so a stored 2 stays 2 even though isVip()
      // reads it as false.
      ShareData.put(AppApplication.shareApplication(),"KEY_IS_VIP",mInstance.getIsVip());
   }

   public String getUid() {
      // TextUtils.isEmpty is true for both null and "", so callers never get null: a User with uid
      // null returns "", and one with "42" returns "42".
      if (TextUtils.isEmpty(uid)) {
         return "";
      }
      return uid;
   }

   public void setUid(String uid) {
      this.uid = uid;
   }

   public String getHeadImg() {
      return headImg;
   }

   public void setHeadImg(String headImg) {
      this.headImg = headImg;
   }

   public String getNickName() {
      return nickName;
   }

   public void setNickName(String nickName) {
      this.nickName = nickName;
   }

   public int getContinueTimes() {
      return continueTimes;
   }

   public void setContinueTimes(int continueTimes) {
      this.continueTimes = continueTimes;
   }

   public String getThisMount() {
      return thisMount;
   }

   public void setThisMount(String thisMount) {
      this.thisMount = thisMount;
   }

   public String getTotalMount() {
      return  totalMount;
   }

   public void setTotalMount(String totalMount) {
      this.totalMount = totalMount;
   }

   /**
    * Returns the live list, so adding to it changes this User directly.
    */
   public List<ClickRecord> getClickRecord() {
      return clickRecord;
   }

   public void setClickRecord(List<ClickRecord> clickRecord) {
      this.clickRecord = clickRecord;
   }

   public List<CashRecord> getCashRecord() {
      return cashRecord;
   }

   public void setCashRecord(List<CashRecord> cashRecord) {
      this.cashRecord = cashRecord;
   }

   public float getBaseCash() {
      return baseCash;
   }

   public void setBaseCash(float baseCash) {
      this.baseCash = baseCash;
   }

   public float getBalance() {
      return balance;
   }

   public void setBalance(float balance) {
      this.balance = balance;
   }

   public String getNextClickTime() {
      return nextClickTime;
   }

   public void setNextClickTime(String nextClickTime) {
      this.nextClickTime = nextClickTime;
   }

   public int getMaxContinueTimes() {
      return maxContinueTimes;
   }

   public void setMaxContinueTimes(int maxContinueTimes) {
      this.maxContinueTimes = maxContinueTimes;
   }

   public boolean isVip(){
      // Only exactly 1 counts as VIP; 0, negative values and 2 all give false.
      return isVip==1;
   }
   public int getIsVip() {
      return isVip;
   }

   public void setIsVip(int isVip) {
      this.isVip = isVip;
   }

   public int getLoginType() {
      return loginType;
   }

   public void setLoginType(int loginType) {
      this.loginType = loginType;
   }

   public int getBjoin() {
      return bjoin;
   }

   public void setBjoin(int bjoin) {
      this.bjoin = bjoin;
   }

   public int getBfailed() {
      return bfailed;
   }

   public void setBfailed(int bfailed) {
      this.bfailed = bfailed;
   }

   public int getDaka_people_num() {
      return daka_people_num;
   }

   public void setDaka_people_num(int daka_people_num) {
      this.daka_people_num = daka_people_num;
   }

   public int getSuccess_num() {
      return success_num;
   }

   public void setSuccess_num(int success_num) {
      this.success_num = success_num;
   }

   public int getFailed_num() {
      return failed_num;
   }

   public void setFailed_num(int failed_num) {
      this.failed_num = failed_num;
   }

   public int getClickedToday() {
      return clickedToday;
   }

   public void setClickedToday(int clickedToday) {
      this.clickedToday = clickedToday;
   }

   public int getPrizePool() {
      return prizePool;
   }

   public void setPrizePool(int prizePool) {
      this.prizePool = prizePool;
   }

   /**
    * Returned as the same list object; the constructor's empty list stays in place unless
    * setNearest_img_url replaces it.
    */
   public List<String> getNearest_img_url() {
      return nearest_img_url;
   }

   public void setNearest_img_url(List<String> nearest_img_url) {
      this.nearest_img_url = nearest_img_url;
   }

   public List<User> getRank_data() {
      return rank_data;
   }

   public void setRank_data(List<User> rank_data) {
      this.rank_data = rank_data;
   }

   public List<BestUser> getBest_users() {
      return best_users;
   }

   public void setBest_users(List<BestUser> best_users) {
      this.best_users = best_users;
   }

   @Override
   public String toString() {
      // The lists print through List.toString, so each User in rank_data prints with this same
      // method, while BestUser entries have no override and print as class name and hash code;
      // mobile, balance, clickRecord, cashRecord and invite_data are left out.
      return "uid = "+uid+"nickName = "+nickName+",headImg = "+headImg
               +"bJoin = "+bjoin+",inviteTimes = "+ inviteTimes
               +",invitePercent = "+invitePercent+",maxContinueTimes = "+maxContinueTimes
               +",continueTimes = "+continueTimes+",prizePool = "+prizePool+",rank_data = " +rank_data
               +",best_users = "+best_users+",adReward = "+adRecords+",adRewardFinish:"+adRecordFinish
               +",isVip = "+isVip+",vipEndDate = "+vipDateEnd;
   }

   /**
    * Copies nine profile fields from user by reference: tips, showid, sex, uid, locale, birthday,
    * headImg, nickName and mobile. Counters, amounts, VIP data and every list stay as they were,
    * and a null user throws NullPointerException.
    */
   public void copyValue(User user)  {
      tips = user.tips;
      showid = user.showid;
      sex = user.sex;
      uid = user.uid;
      locale = user.locale;
      birthday = user.birthday;
      headImg = user.headImg;
      nickName = user.nickName;
      mobile = user.mobile;
   }


   /**
    * Birthday and locale are kept as plain strings, with no parsing or checks.
    */
   public String getBirthday() {
      return birthday;
   }

   public void setBirthday(String birthday) {
      this.birthday = birthday;
   }

   public String getLocale() {
      return locale;
   }

   public void setLocale(String locale) {
      this.locale = locale;
   }

   public String getTips() {
      return tips;
   }

   public void setTips(String tips) {
      this.tips = tips;
   }

   public int getSex() {
      return sex;
   }

   public void setSex(int sex) {
      this.sex = sex;
   }

   public String getMobile() {
      return mobile;
   }

   public void setMobile(String mobile) {
      this.mobile = mobile;
   }
}
