/*
 * Adds points to the current user's score and recomputes their grade. addScore reads the cached
 * user, fetches the cloud profile, adds the points to its notScore and picks the level from the
 * threshold table. It writes notScore and grade back, and only after that save succeeds does it
 * update the cached user and post a message to the caller's handler. The static fields carry the
 * old and new values from the profile callback into the save callback.
 */
package com.zensaro.weishimei.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACAccountMgr;
import com.accloud.service.ACException;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.user.UserInfo;
import com.zensaro.weishimei.fragment.LeftFragment;

/**
 * 增加积分规则类
 */
public class IntegrationRule {

    /**
     * Score and grade as read from the cloud profile before points are added; overwritten on every
     * addScore call.
     */
    static String rawGrade;
    static long rawScore;
    /**
     * 美食吃货:0-1000分
     */
    public static final String FIRST_LEVEL = "美食吃货";
    /**
     * 美食新兵:1000-3000分
     */
    public static final String SECOND_LEVEL = "美食新兵";
    /**
     * 厨房伙计:3000-5000分
     */
    public static final String THIRD_LEVEL = "厨房伙计";
    /**
     * 厨房学徒:5000-10000分
     */
    public static final String FOURTH_LEVEL = "厨房学徒";
    /**
     * 学徒上灶:10000-20000分
     */
    public static final String FIFTH_LEVEL = "学徒上灶";
    /**
     * 手艺小成:20000-40000分
     */
    public static final String SIXTH_LEVEL = "手艺小成";
    /**
     * 美食掌勺:40000-70000分
     */
    public static final String SEVENTH_LEVEL = "美食掌勺";
    /**
     * 美食主厨:70000-100000分
     */
    public static final String EIGHTH_LEVEL = "美食主厨";
    /**
     * 美食精英:100000-200000分
     */
    public static final String NINTH_LEVEL = "美食精英";
    /**
     * 食之宗师:200000-500000分
     */
    public static final String TENTH_LEVEL = "食之宗师";
    /**
     * 食全食美:>500000分
     */
    public static final String ELEVENTH_LEVEL = "食全食美";
    /**
     * The new level name and a 1 or 0 flag for whether it differs from the stored grade; both are
     * read again inside the save callback when the result message is built.
     */
    static String level = "";
    static int isUpGrade = 0;
    public static final long SIGN_IN = 5;//签到获得5分
    public static final long PUBLISH_RECIPE = 10;//发布菜谱获得10分
    public static final long PUBLISH_WORK = 5;//发布作品获得5分
    public static final long PUBLISH_TOPIC = 5;//发布话题获得5分
    public static final int ADD_SCORE_SUCCESS = 0;

    /**
     * 加分功能
     */
    public static void addScore(final Context mContext,final long score, final Handler mHandler, final int mWhat) {
        // The cached user is loaded up front so the save callback can update it; the cache itself
        // is only written after the server accepts the new profile.
        final ACache mACache = ACache.get(WeishimeiApplication.getWeishimeiApplication());
        final UserInfo userInfo = (UserInfo) mACache.getAsObject("userObject");
        final ACAccountMgr acAccountMgr = WeishimeiApplication.getACAccountMgr();
        acAccountMgr.getUserProfile(new PayloadCallback<ACObject>() {
            @Override
            public void success(ACObject output) {
                // Going through Number accepts whichever numeric type the profile returns, Integer
                // or Long, before it is widened to long.
                rawScore = ((Number) output.get("notScore")).longValue();
                rawGrade = output.get("grade");
                // Example: a stored score of 995 plus SIGN_IN (5) gives 1000, which fails the
                // first test and matches the 1000 to 3000 branch, so level becomes SECOND_LEVEL.
                // Each range includes its lower bound and excludes its upper one, so exactly one
                // branch assigns level; a negative total lands in FIRST_LEVEL.
                final long targetScore = rawScore + score;
                if(targetScore < 1000){
                    level = FIRST_LEVEL;
                }
                if(targetScore >= 1000 && targetScore < 3000){
                    level = SECOND_LEVEL;
                }
                if(targetScore >= 3000 && targetScore < 5000){
                    level = THIRD_LEVEL;
                }
                if(targetScore >= 5000 && targetScore < 10000){
                    level = FOURTH_LEVEL;
                }
                if(targetScore >= 10000 && targetScore < 20000){
                    level = FIFTH_LEVEL;
                }
                if(targetScore >= 20000 && targetScore < 40000){
                    level = SIXTH_LEVEL;
                }
                if(targetScore >= 40000 && targetScore < 70000){
                    level = SEVENTH_LEVEL;
                }
                if(targetScore >= 70000 && targetScore < 100000){
                    level = EIGHTH_LEVEL;
                }
                if(targetScore >= 100000 && targetScore < 200000){
                    level = NINTH_LEVEL;
                }
                if(targetScore >= 200000 && targetScore < 500000){
                    level = TENTH_LEVEL;
                }
                if(targetScore >= 500000){
                    level = ELEVENTH_LEVEL;
                }
                //每次加分重新判断是否升级
                isUpGrade = 0;
                // Any difference counts, in either direction, and a missing stored grade also
                // counts, since equals(null) is false.
                if(!level.equals(rawGrade)){
                    isUpGrade = 1;
                }
                output.put("grade", level);
                output.put("notScore",targetScore);
                // The same profile object goes back with only grade and notScore changed. If
                // either cloud call fails, its error callback does nothing, so the handler gets no
                // message and the cache stays as it was.
                acAccountMgr.setUserProfile(output,new VoidCallback() {
                    @Override
                    public void success() {
                        userInfo.setUserNotScore(targetScore);
                        userInfo.setUserGrade(level);
                        mACache.put("userObject",userInfo);
                        //刷新左边栏，级别可能会变
                        LeftFragment.ISREFRESH =true;
                        // The caller chooses what; arg1 is 1 when the grade changed and 0
                        // otherwise, and obj is the new level name.
                        Message msg = mHandler.obtainMessage();
                        msg.what = mWhat;
                        msg.arg1 = isUpGrade;
                        msg.obj = level;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(ACException e) {

                    }
                });
            }

            @Override
            public void error(ACException e) {

            }
        });
    }
}
