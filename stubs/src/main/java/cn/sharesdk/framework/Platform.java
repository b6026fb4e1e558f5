// Stand-in for ShareSDK's Platform: a third-party sign-in service. No service is reached: asking for the user
// signs in at once with an account derived from the platform's name (user id "<name>_user").
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    private static final int ACTION_USER_INFOR = 8;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    /** No platform client app is installed here. */
    public boolean isClientValid() {
        return false;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.set(null, null);
    }

    public void showUser(String account) {
        db.set(getName() + "_user", getName() + " user");
        if (listener != null) {
            HashMap<String, Object> res = new HashMap<>();
            res.put("id", db.getUserId());
            res.put("nickname", db.getUserName());
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }
}
