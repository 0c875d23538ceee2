/*
 * Sends the push token passed to execute, together with the stored user token, to the device
 * registration endpoint. It uses the application context so it can run without a screen.
 * onPostExecute is not overridden, so the answer is ignored.
 */
package app.zalvozo.com.zalvozo.async;

import app.zalvozo.com.zalvozo.CacheUtil;
import app.zalvozo.com.zalvozo.MyApplication;

/**
 * execute(token): sends the stored push token with the user's token, so the server can reach
 * this device.
 */
public class GCMRegistrationAsync extends ApiTask {

    public GCMRegistrationAsync() {
        super(MyApplication.getContext(), API + "apiUser.php?action=registerDevice");
    }

    @Override
    protected String doInBackground(String... params) {
        String userToken = CacheUtil.getStringSharedPreferencess(CacheUtil.SHARED_PREFERENCE_USER_TOCKEN);
        // Only params[0] is used; the body is built here instead of by the caller.
        return super.doInBackground(body("deviceToken", params[0], "userToken", userToken));
    }
}
