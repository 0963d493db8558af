/*
 * Holds one mentioned user's id, name and color string, each checked non-null on construction, and
 * turns them into a colored "@name" span. equals and hashCode both use all three fields, so
 * instances with equal values match as map or set keys. Name and color are public and mutable, and
 * changing either changes the hash.
 */
package mention;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import runtime.Checks;

public final class MentionUser {
    public final String userId;
    public String userName;
    public String color;

    public MentionUser(String userId, String userName, String color) {
        Checks.checkParameterNotNull(userId, "id");
        Checks.checkParameterNotNull(userName, "name");
        Checks.checkParameterNotNull(color, "color");
        this.userId = userId;
        this.userName = userName;
        this.color = color;
    }

    public final String getId() {
        return userId;
    }

    public final String getName() {
        return userName;
    }

    public final String getColor() {
        return color;
    }

    public final Spannable toColoredSpannable() {
        Spannable string = new SpannableString("@" + userName);
        Spannable reallyColoredSpannable = string;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; it
        // accepts forms such as #RRGGBB and #AARRGGBB.
        reallyColoredSpannable.setSpan(
                new ForegroundColorSpan(
                        Color.parseColor(String.valueOf(color))),
                0,
                string.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return reallyColoredSpannable;
    }

    @Override
    public String toString() {
        return "User(id='" + userId + "', name='" + userName + "',color ='" + color + "')";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof MentionUser) {
                MentionUser that = (MentionUser) other;
                return Checks.areEqual(userId, that.userId) && Checks.areEqual(userName, that.userName) && Checks.areEqual(color, that.color);
            } else {
                return false;
            }
        }
    }


    @Override
    public int hashCode() {
        String id = userId;
        // Combines as ((h(id) * 31) + h(name)) * 31 + h(color), with null fields contributing 0.
        int result = (id != null ? id.hashCode() : 0) * 31;
        result = (result + (userName != null ? userName.hashCode() : 0)) * 31;
        String color = this.color;
        result += color != null ? color.hashCode() : 0;
        return result;
    }
}
