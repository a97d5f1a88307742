/*
 * Fetches the current user's profile in the background and, when the reply has code 0, stores it
 * in UserData. A null reply, a non-zero code or a failure leaves the stored data unchanged, and
 * the caller is never told either way.
 */
package com.renrafen.jjgj.net;

import android.util.Log;

import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.base.AppRes;
import com.renrafen.jjgj.net.entity.UserInfo;
import com.renrafen.jjgj.net.res.CommonRes;

public class CommonTask {

    public static void requestUserInfo(){
        //同步用角色
        UserRepository userRepository = new UserRepository();
        userRepository.getUserInfo2(new ResponseCallback<AppRes<UserInfo>>() {
            @Override
            public void onSuccess(AppRes<UserInfo> response) {
                if (response != null) {
                    if (response.getCode() == 0) {//成功
                        Log.i("UserRepository","msg="+response.toString());
                        UserInfo userInfo = response.getData();
                        UserData.getInstance().setUserInfo(userInfo, true);
                    }
                }
            }
            @Override
            public void onFail(CommonRes fail) {}
        });
    }

}
