package indi.shinado.piping.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The signed-in user of a package. This is the sign-in stand-in: no account service, each package
 * keeps its user in SharedPreferences named "user_<package>" (the sign-in screen, LoginActivity,
 * writes it). The apps of one maker share a user id, so one reads another's user through
 * createPackageContext.
 */
public class UserManager {

    private final Context context;
    private final String pkg;

    public UserManager(Context context) {
        this(context, context.getPackageName());
    }

    public UserManager(Context context, String pkg) {
        this.context = context;
        this.pkg = pkg;
    }

    /**
     * Null when nobody is signed in, or when the package is not installed.
     */
    public UserInfo getUser() {
        SharedPreferences sp = store(context, pkg);
        if (sp == null || !sp.contains("packageName")) return null;
        return new UserInfo(
                sp.getString("id", null),
                sp.getString("nickName", null),
                sp.getString("packageName", pkg),
                sp.getBoolean("isPremium", false),
                sp.getBoolean("isVIPPremium", false));
    }

    public void login(UserInfo user) {
        store(context, pkg).edit()
                .putString("id", user.getId())
                .putString("nickName", user.getNickName())
                .putString("packageName", user.getPackageName())
                .putBoolean("isPremium", user.isPremium())
                .putBoolean("isVIPPremium", user.isVIPPremium())
                .apply();
    }

    /**
     * The user store of a package; besides the user it holds the account's "points".
     */
    static SharedPreferences store(Context context, String pkg) {
        Context packageContext = context;
        if (!pkg.equals(context.getPackageName())) {
            try {
                packageContext = context.createPackageContext(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return packageContext.getSharedPreferences("user_" + pkg, Context.MODE_PRIVATE);
    }
}
