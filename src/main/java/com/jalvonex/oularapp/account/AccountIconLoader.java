package com.jalvonex.oularapp.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.jalvonex.common.api.API;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fetches a user's b_icon into the file AccountSys gives for that uid and delivers it through a
 * callback.
 */
public class AccountIconLoader {

    private static final int STATE_FINISH = 17;
    private static final int STATE_TIME_OUT = 18;
    private UserInfo mUser;
    private AccountSys mAccountSys;
    private ThreadPoolExecutor executor;
    private BlockingQueue queue;
    private Context context;

    public AccountIconLoader(UserInfo user, Context context) {
        mUser = user;
        mAccountSys = AccountSys.getInstance(context);
        queue = new LinkedBlockingQueue();
        // With an unbounded queue the pool never grows past its one core thread, so downloads run
        // one at a time.
        executor = new ThreadPoolExecutor(1, 30, 180, TimeUnit.SECONDS, queue);
    }

    /**
     * @param imageCallback
     *            完成之后的操作
     */
    public Drawable loadDrawable(final iconDownLoadCallBack imageCallback) {
        // The method always returns null; the drawable, null on failure, arrives through
        // imageCallback on the thread that created this Handler, which therefore needs a Looper.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                imageCallback.downLoadCallBack((Drawable) message.obj,
                        STATE_FINISH);
            }
        };
        executor.execute(new Runnable() {
            public void run() {
                Drawable drawable;

                drawable = loadImageFromUrl(context, mUser.b_icon);

                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        });
        return null;
    }

    /**
     * A non-empty cached file is decoded directly; otherwise the URL is copied into that file byte
     * by byte first. The cache path depends only on uid, so a new URL does not replace an existing
     * file. Null URL or any IO error returns null, and an IO error leaves no file.
     */
    public Drawable loadImageFromUrl(Context context, String imageUrl) {
        if (imageUrl == null) {
            return null;
        } else {
            String imagePath = mAccountSys.getIconLocation(mUser.uid);
            URL m;
            InputStream i;
            FileOutputStream f;
            File file = new File(imagePath);

            if ((file.exists() || file.isDirectory()) && (file.length() != 0)) {
                return Drawable.createFromPath(file.toString());
            } else {
                try {

                    f = new FileOutputStream(file);
                    m = new URL(imageUrl);

                    i = m.openStream();

                    int data = i.read();
                    while (data != -1) {
                        f.write(data);
                        data = i.read();
                    }

                    f.close();
                    i.close();
                    return Drawable.createFromPath(file.toString());

                } catch (IOException e) {
                    // a download cut off midway must not stay behind as the cached icon
                    file.delete();
                    return null;
                }

            }
        }
    }

    /**
     * 在loader对象创建后,第一次执行loadDrawable之前调用判断,是否在load过程中--
     * load一次后,图片就存在于本地,下次执行loadDrawable之前可以判断该bool变量,决定执行什么操作
     */
    public boolean isLocalFileExists() {
        // An empty file still counts here, though loadImageFromUrl treats it as absent.
        String location = mAccountSys.getIconLocation(this.mUser.uid);
        File file = new File(location);
        if (file.exists())
            return true;
        else
            return false;
    }

    /**
     * Makes at most three attempts, succeeding only on HTTP 200; any other status or an error
     * (each attempt asks the same URL again) uses up an attempt.
     */
    public synchronized Boolean isUrlValid(String urlStr) {
        int counts = 0;
        Boolean judge = false;
        if (urlStr == null || urlStr.length() <= 0) {
            return judge;
        }
        while (counts < 3) {
            try {
                URL url = new URL(urlStr);
                HttpURLConnection con = (HttpURLConnection) url
                        .openConnection();
                int state = con.getResponseCode();
                if (state == HttpURLConnection.HTTP_OK) {
                    judge = true;
                    break;
                }
                counts++;
            } catch (Exception ex) {
                counts++;
            }
        }
        return judge;
    }

    public interface iconDownLoadCallBack {
        void downLoadCallBack(Drawable drawable, int STATE);
    }

    /**
     * Scales so the longer side is at most 480, keeping the aspect ratio, then writes JPEG at
     * quality 70. Example: 960x640 gives scale 0.667 and becomes 480x320; 640x960 gives scale 1.5
     * and becomes 320x480. Nothing is written when the file cannot be opened.
     */
    protected void saveMyBitmap(Bitmap mBitmap, String filePath) {
        File f = new File(filePath);
        try {
            f.createNewFile();
        } catch (IOException e) {
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        float scale = (float)height/width;
        int max;
        if (width > height) {
            max = width;
        } else {
            max = height;
        }
        // A square image takes the height branch, so 600x600 becomes 480x480.
        if(max == width && width>480){
    		int scaledheight = (int) (480*scale);
        	mBitmap = API.resizeImage(mBitmap, 480,
        			scaledheight);
        }else if(max == height && height>480){
    		int scaledwidth = (int) (480/scale);
        	mBitmap = API.resizeImage(mBitmap,
        			scaledwidth,480);
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
