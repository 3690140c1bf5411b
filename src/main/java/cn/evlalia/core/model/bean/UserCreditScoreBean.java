/*
 * Carries a user's credit score, the score for today and a list of activity entries, and can be
 * passed between Android components as a Parcelable. The outer writeToParcel writes the two ints
 * and then the list, and the protected constructor reads them back in the same order. The list is
 * rebuilt through the nested class's CREATOR, so both classes' write and read orders must stay in
 * step for a round trip to work.
 */
package cn.evlalia.core.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserCreditScoreBean implements Parcelable {

    private int score;
    private int todayScore;
    /**
     * May be null. It survives parcelling as null, because writeTypedList and createTypedArrayList
     * carry a missing list through as null rather than as an empty list.
     */
    private List<ActivityInfoBean> activityInfos;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTodayScore() {
        return todayScore;
    }

    public void setTodayScore(int todayScore) {
        this.todayScore = todayScore;
    }

    public List<ActivityInfoBean> getActivityInfos() {
        return activityInfos;
    }

    public void setActivityInfos(List<ActivityInfoBean> activityInfos) {
        this.activityInfos = activityInfos;
    }



    /**
     * One activity entry inside the score. It is parcelled on its own, as a name string followed
     * by two ints, so that the outer class can write it with writeTypedList.
     */
    public static class ActivityInfoBean implements Parcelable {

        private String activityName;
        private int unitRuleScore;
        private int activityOrganizationId;

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public int getUnitRuleScore() {
            return unitRuleScore;
        }

        public void setUnitRuleScore(int unitRuleScore) {
            this.unitRuleScore = unitRuleScore;
        }

        public int getActivityOrganizationId() {
            return activityOrganizationId;
        }

        public void setActivityOrganizationId(int activityOrganizationId) {
            this.activityOrganizationId = activityOrganizationId;
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.activityName);
            dest.writeInt(this.unitRuleScore);
            dest.writeInt(this.activityOrganizationId);
        }

        public ActivityInfoBean() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them. A null name was written
         * as a null string and comes back as null.
         */
        protected ActivityInfoBean(Parcel in) {
            this.activityName = in.readString();
            this.unitRuleScore = in.readInt();
            this.activityOrganizationId = in.readInt();
        }

        /**
         * Android looks up this static field to rebuild entries. The outer constructor passes it
         * to createTypedArrayList, so it must stay public, static and named CREATOR.
         */
        public static final Parcelable.Creator<ActivityInfoBean> CREATOR = new Parcelable.Creator<ActivityInfoBean>() {
            @Override
            public ActivityInfoBean createFromParcel(Parcel source) {
                return new ActivityInfoBean(source);
            }

            @Override
            public ActivityInfoBean[] newArray(int size) {
                return new ActivityInfoBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ints must be written before the list, to match the read order in the protected
        // constructor.
        dest.writeInt(this.score);
        dest.writeInt(this.todayScore);
        dest.writeTypedList(this.activityInfos);
    }

    public UserCreditScoreBean() {
    }

    protected UserCreditScoreBean(Parcel in) {
        this.score = in.readInt();
        this.todayScore = in.readInt();
        // Uses ActivityInfoBean.CREATOR to rebuild each element. The result is a new ArrayList, or
        // null if a null list was written.
        this.activityInfos = in.createTypedArrayList(ActivityInfoBean.CREATOR);
    }

    public static final Creator<UserCreditScoreBean> CREATOR = new Creator<UserCreditScoreBean>() {
        @Override
        public UserCreditScoreBean createFromParcel(Parcel source) {
            return new UserCreditScoreBean(source);
        }

        @Override
        public UserCreditScoreBean[] newArray(int size) {
            return new UserCreditScoreBean[size];
        }
    };
}
