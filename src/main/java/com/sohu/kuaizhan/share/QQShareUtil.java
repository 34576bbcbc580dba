/*
 * Shares a title, summary and target link to QQ or Qzone through the Tencent SDK client that
 * register creates. register must run first, because both share methods use mTencentApi. For QQ,
 * the image must be a local file. It is either the bundled icon or a remote http(s) image that
 * Picasso downloads, and getImagePath writes it into a share folder on external storage before the
 * SDK call. Qzone gets the image URL in a list and nothing is downloaded. BaseUiListener is a
 * ready-made callback that shows a toast.
 */
package com.sohu.kuaizhan.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.sohu.kuaizhan.wrapper.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class QQShareUtil {


    /**
     * Subfolder of external storage that getImagePath empties and then reuses for each QQ share
     * image.
     */
    private static String SHARE_DIR = "share";
    Tencent mTencentApi;



    /**
     * Creates the Tencent SDK client for config.qqId and keeps it in mTencentApi, which both share
     * methods read, so this must be called before either of them.
     */
    public Tencent register(Context context, ShareConfig config) {
        mTencentApi = Tencent.createInstance(config.qqId, context);
        return mTencentApi;
    }

    public void shareToQQ(final Activity activity, ShareContent shareContent) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareContent.title);
        params.putString("summary", shareContent.description);
        params.putString("targetUrl", shareContent.url);
        if (TextUtils.isEmpty(shareContent.imageUrl) ||
                !(shareContent.imageUrl.startsWith("http://") || shareContent.imageUrl.startsWith("https://"))) {
            // No remote image: share the app icon instead
            String filePath = getImagePath(activity,
                    BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon));
            // getImagePath returns null for a null bitmap or a failed write, so imageLocalUrl can
            // be null here.
            params.putString("imageLocalUrl", filePath);
            mTencentApi.shareToQQ(activity, params, new IUiListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Object result) {
                }

                @Override
                public void onError(UiError uiError) {
                }

            });
        } else {
            // The Target is kept in a field because Picasso holds targets weakly; a target
            // referenced only locally could be collected before the image arrives.
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Runs once Picasso delivers the bitmap, so in this branch the SDK share
                    // starts only after shareToQQ has already returned.
                    String filePath = getImagePath(activity, bitmap);
                    params.putString("imageLocalUrl", filePath);
                    mTencentApi.shareToQQ(activity, params, new IUiListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onComplete(Object result) {
                        }

                        @Override
                        public void onError(UiError uiError) {
                        }

                    });
                    // Both the loaded and the failed path clear the field, releasing the target
                    // once Picasso has finished with it.
                    mTarget = null;
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    mTarget = null;
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // A second shareToQQ before this load finishes replaces mTarget, so this object then
            // references only the newest target.
            Picasso.with(activity).load(shareContent.imageUrl).into(mTarget);
        }
    }


    Target mTarget;

    /**
     * Unlike shareToQQ, this passes the remote URL straight to the SDK with no listener. A null or
     * empty imageUrl still sends the key, holding an empty list.
     */
    public void shareToQZone(final Activity activity, ShareContent shareContent) {
        final Bundle params = new Bundle();
        params.putString("title", shareContent.title);
        params.putString("summary", shareContent.description);
        params.putString("targetUrl", shareContent.url);

            ArrayList<String> imageUrl = new ArrayList<>();
            if (!TextUtils.isEmpty(shareContent.imageUrl)) {
                imageUrl.add(shareContent.imageUrl);
            }
            params.putStringArrayList("imageUrl", imageUrl);
            mTencentApi.shareToQzone(activity, params, null);
    }

    /**
     * Writes the bitmap as a PNG into the share folder and returns its absolute path. It returns
     * null for a null bitmap or a failed write. Earlier files in the folder are deleted first, so
     * shared images do not pile up.
     */
    private String getImagePath(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + SHARE_DIR;
        File file = new File(dir);
        if (!file.exists()) {
            // mkdir creates only the last directory level and its result is ignored. A failed
            // create shows up as an exception when the file is opened below, which returns null.
            file.mkdir();
        } else {
            // Clear out previously shared images
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                }
            }
        }
        // The name comes from the current time in milliseconds, so each call writes a new file
        // name.
        String fileName = System.currentTimeMillis() + "_logo.png";
        file = new File(dir, fileName);
        // The bitmap is encoded to bytes by WeixinShareUtil.bmpToByteArray and decoded back with
        // default options before it is saved.
        byte[] thum = WeixinShareUtil.bmpToByteArray(bitmap);

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;
        InputStream isBm = new ByteArrayInputStream(thum);
        Bitmap resizeBitmap = BitmapFactory.decodeStream(isBm, null,
                newOpts);
        // try-with-resources closes the stream on both paths. Any exception, including a null
        // result from the decode above, makes the method return null.
        try (FileOutputStream out = new FileOutputStream(file)) {
            resizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Reusable IUiListener that shows a short success toast on completion, a failure toast on
     * error, and does nothing on cancel. The share methods above do not use it; they pass their
     * own empty listeners or none.
     */
    public static class BaseUiListener implements IUiListener {

        Context mContext;

        public BaseUiListener(Context context) {
            mContext = context;
        }

        @Override
        public void onComplete(Object o) {
            Toast.makeText(mContext,"分享成功",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(mContext,"分享失败",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {

        }
    }

}
