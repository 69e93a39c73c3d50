/*
 * Describes one app by package name, label, icon and launch count, and sorts with the highest
 * launch count first. fromPackage fills it from the PackageManager, while the ranking code sets
 * launch counts and sorts lists of beans. Only the label and launch count go into a Parcel, so a
 * bean read back has no package name or icon.
 */
package com.fenterex.manfen.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public final class NameBean implements Parcelable ,Comparable {
    private String packageName;
    private String label;
    private Drawable icon;
    private long launchCount;


    @Override
    public int compareTo(Object another) {
        return this.compareCount((NameBean)another);
    }

    /**
     * Reads in the order writeToParcel writes: the label, then the launch count.
     */
    protected NameBean(Parcel in) {
        label = in.readString();
        launchCount = in.readLong();
    }

    public NameBean() {}

    public static NameBean fromPackage(Context context, String pkg) {

        NameBean item = new NameBean();

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;

            packageInfo = packageManager.getPackageInfo(pkg, 0);


            item.label = String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager));
            item.icon = packageInfo.applicationInfo.loadIcon(packageManager);
            item.launchCount = 0;
            item.packageName = pkg;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves every field unset, packageName included.
            e.printStackTrace();
        }

        return item;
    }

    public String getPackageName() {
        return packageName;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(long launchCount) {
        this.launchCount = launchCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeLong(launchCount);
    }


    public static final Creator<NameBean> CREATOR = new Creator<NameBean>() {
        public NameBean createFromParcel(Parcel in) {
            return new NameBean(in);
        }

        public NameBean[] newArray(int size) {
            return new NameBean[size];
        }
    };

    public int compareCount(NameBean another) {
        // Reversed order: a smaller count returns 1, so counts 8 and 3 sort as 8, then 3.
        return this.launchCount < another.launchCount ? 1 : this.launchCount == another.launchCount ? 0 : -1;
    }
}
