package cn.evlalia.core.utils.user;

import android.content.Context;

import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.bean.success.SucUserBean;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;

/** Keeps the signed-in user's profile on the phone in step with the server's copy. */
public class UserInfoHelper {

    private UserInfoHelper() {
    }

    /** Fetches the server's copy of the signed-in user and stores it. */
    public static void loadUser(final Context context) {
        OkHttpManager.get().url(ApiUrls.USER_URL).build()
                .execute(new ResultCallBack<SucUserBean>(context, SucUserBean.class, false) {
                    @Override
                    public void onSuccess(SucUserBean success, int id) {
                        updateUser(context, success.data.user);
                    }
                });
    }

    /** Stores the server's copy of the user and refreshes what is kept from it. */
    public static void updateUser(Context context, UserBean user) {
        if (user == null) {
            return;
        }
        UserDao.saveUser(TokenStore.getUserId(context), user);
        refreshUser(context);
    }

    /** Copies the stored user's name to the token store, where the screens read it. */
    public static void refreshUser(Context context) {
        UserBean user = UserDao.getUser(TokenStore.getUserId(context));
        if (user != null) {
            TokenStore.saveUserName(context, user.getName() == null ? "" : user.getName());
        }
    }
}
