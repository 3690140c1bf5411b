/*
 * Carries a doctor and his goods between screens through Parcel. writeToParcel writes seven
 * strings and then the goods list, and the Parcel constructor reads them back in the same order.
 * Each goods item writes its type enum as an ordinal, with -1 for none. GoodsDescriptionsBean also
 * sorts goods by that ordinal. The class has getters only.
 */
package cn.evlalia.core.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A bound doctor with the goods (services) the patient can buy from him. Parcelable, as the pay
 * screens pass it (and lists of it) in Intents.
 */
public class BindDoctorBean implements Parcelable {

    private String id;
    private String name;
    private String avatar;
    private String title;
    private String hospitalName;
    private String departmentName;
    private String organizationId;
    /**
     * Starts empty, so a doctor without goods reads an empty list.
     */
    private List<GoodsDescriptionsBean> goodsDescriptions = new ArrayList<>();

    public BindDoctorBean() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public List<GoodsDescriptionsBean> getGoodsDescriptions() {
        return goodsDescriptions;
    }

    /**
     * One service of the doctor: its goods id, category (DOCTOR_CONSULTATION, SUPERIOR_VIP, ...),
     * type and price as text. As a Comparator it orders goods by type in the order
     * GoodsDescriptionType declares them (yearly VIP first), goods without a type last.
     */
    public static class GoodsDescriptionsBean implements Parcelable, Comparator<GoodsDescriptionsBean> {

        private String goodsId;
        private String category;
        private GoodsDescriptionType type;
        private String price;

        public GoodsDescriptionsBean() {
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getCategory() {
            return category;
        }

        public GoodsDescriptionType getType() {
            return type;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Looks only at o1 and o2, never at this, so any instance can serve as the comparator.
         */
        @Override
        public int compare(GoodsDescriptionsBean o1, GoodsDescriptionsBean o2) {
            // A null type maps to MAX_VALUE so it sorts after every typed goods item. Example:
            // ordinal 0 against null gives compare(0, MAX_VALUE), which is negative.
            // Integer.compare avoids the overflow that subtraction would cause.
            int t1 = o1.type == null ? Integer.MAX_VALUE : o1.type.ordinal();
            int t2 = o2.type == null ? Integer.MAX_VALUE : o2.type.ordinal();
            return Integer.compare(t1, t2);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.goodsId);
            dest.writeString(this.category);
            // Ordinals are never negative, so -1 is free to mark a null type, and the constructor
            // below checks for exactly that value.
            dest.writeInt(this.type == null ? -1 : this.type.ordinal());
            dest.writeString(this.price);
        }

        protected GoodsDescriptionsBean(Parcel in) {
            this.goodsId = in.readString();
            this.category = in.readString();
            int t = in.readInt();
            // Indexing by ordinal needs the same constant order in GoodsDescriptionType on the
            // writing and reading side. A value out of range throws
            // ArrayIndexOutOfBoundsException.
            this.type = t == -1 ? null : GoodsDescriptionType.values()[t];
            this.price = in.readString();
        }

        /**
         * Android looks up the static field named CREATOR to rebuild goods items from a Parcel,
         * and the typed list calls below use it too.
         */
        public static final Parcelable.Creator<GoodsDescriptionsBean> CREATOR = new Parcelable.Creator<GoodsDescriptionsBean>() {
            @Override
            public GoodsDescriptionsBean createFromParcel(Parcel source) {
                return new GoodsDescriptionsBean(source);
            }

            @Override
            public GoodsDescriptionsBean[] newArray(int size) {
                return new GoodsDescriptionsBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.title);
        dest.writeString(this.hospitalName);
        dest.writeString(this.departmentName);
        dest.writeString(this.organizationId);
        // Writes each item through GoodsDescriptionsBean.writeToParcel. A null list is written as
        // -1.
        dest.writeTypedList(this.goodsDescriptions);
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them, or every field after a
     * mismatch gets the wrong value.
     */
    protected BindDoctorBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.title = in.readString();
        this.hospitalName = in.readString();
        this.departmentName = in.readString();
        this.organizationId = in.readString();
        // Replaces the empty default list. A list written as null comes back null here, not empty.
        this.goodsDescriptions = in.createTypedArrayList(GoodsDescriptionsBean.CREATOR);
    }

    /**
     * The field name CREATOR is what Parcelable requires, and it is used when the bean or a list
     * of it is read from an Intent.
     */
    public static final Parcelable.Creator<BindDoctorBean> CREATOR = new Parcelable.Creator<BindDoctorBean>() {
        @Override
        public BindDoctorBean createFromParcel(Parcel source) {
            return new BindDoctorBean(source);
        }

        @Override
        public BindDoctorBean[] newArray(int size) {
            return new BindDoctorBean[size];
        }
    };
}
