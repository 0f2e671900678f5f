/*
 * Sets a product's picture on SearchMissionActivity from the reply's data.pic. When that parses
 * into a MyAVFile, the image view gets default_goods as its placeholder and error image and starts
 * loading the URL through App.imageLoader. The same URL is saved on selectedProduct. Error
 * statuses and exceptions are shown as centred toasts.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.model.MyAVFile;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class ProductPicCallback extends FunctionCallback {
    final SearchMissionActivity activity;
    ProductPicCallback(SearchMissionActivity activity) {
        this.activity = activity;
    }
    @Override
    public void done(Object o, AVException e) {
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) o;
            if ("0".equals(result.get("status").toString())) {
                String picStr = JsonUtil.toJson(((HashMap<String, Object>)result.get("data")).get("pic"));
                MyAVFile image = JsonUtil.parseObject(picStr, MyAVFile.class);
                // A null parse result leaves both the image view and selectedProduct unchanged.
                if (image != null) {
                    // The placeholder and error images are set before setImageUrl so they already
                    // apply to this load.
                    activity.productImageView.setDefaultImageResId(R.mipmap.default_goods);
                    activity.productImageView.setErrorImageResId(R.mipmap.default_goods);
                    activity.productImageView.setImageUrl(image.getUrl(), App.imageLoader);
                    activity.selectedProduct.setImageUrl(image.getUrl());
                }
            } else {
                AppUtils.showCenteredToast(activity,result.get("msg").toString());
            }
        } else {
            AppUtils.showCenteredToast(activity, e.getMessage());
        }
    }
}
