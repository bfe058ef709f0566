/*
 * Screen where the user writes a fan-wall post, or a comment or reply on one, capped at 140
 * characters, optionally with one picture and a choice to forward to Sina Weibo. The Intent's
 * "type" picks the path. The two map types POST text, picture and forward flags to the ADD_FANS
 * address. The two single-message types build a comment or reply URL that a worker thread passes
 * to SAXMain.readSinaForward, with the outcome handed back to the main thread through the Handler.
 * A picture from the camera or gallery is scaled, recompressed and saved under STORE plus
 * ".images/" with a time-based name, which the POST later reads back.
 */
package com.jalvonex.oularapp.fanswall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.http.async.AsyncHttpClient;
import com.jalvonex.common.http.async.AsyncHttpResponseHandler;
import com.jalvonex.common.http.async.RequestParams;
import com.jalvonex.common.javabean.SNS;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.account.AccountSys;
import com.jalvonex.oularapp.account.NewSnsLoginActivity;
import com.jalvonex.oularapp.account.UserInfo;
import com.jalvonex.oularapp.app_10280.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FansWallCommentActivity extends Activity implements
        OnClickListener {

    private Button leftBtn;
    private Button rightBtn;

    private Button imageUploadBtn;
    private TextView titleTv;

    private EditText contentEt;
    private TextView leftWordsCount;

    /**
     * Name of the last picture that came back and was saved; it stays null until then, and
     * postContentToUrl builds the upload path from it.
     */
    private String captureFilename = null;
    /**
     * The name the camera or picker now open writes to. It becomes captureFilename only when a
     * picture comes back, and is kept over a recreation of this screen while the camera is open.
     */
    private String pendingFilename = null;

    private AlertDialog show_photo_dialog;
    /**
     * The two request codes only have to differ, so onActivityResult can tell a camera shot from a
     * gallery pick.
     */
    private final int REQUEST_IMAGE_CAPTURE = 16946;

    private final int PHOTO_PICKED_WITH_DATA = 16945;
    private RelativeLayout ll_sns;
    private TextView tv_sns_forwar_sina;
    private SNS sns;
    private String author;
    private String msgId;
    /**
     * Taken from the Intent's "type" extra, -1 when absent, and compared against DataSet constants
     * to choose between new post, comment and reply.
     */
    private int type;
    private String content;
    private DataAccess dataAccess;
    private int modId;
    AccountSys account;
    UserInfo user;
    /**
     * Toggled by shareSina; when true the POST adds the tosina and sinastr fields.
     */
    boolean isToSina;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is restored before anything else because, after a recreation, onActivityResult is
        // delivered after onCreate and copies this value to captureFilename.
        if (savedInstanceState != null) {
            pendingFilename = savedInstanceState.getString("pendingFilename");
        }
        dataAccess = new DataAccess(this);
        account =  AccountSys.getInstance(this);
        type = getIntent().getIntExtra("type", -1);
        modId = getIntent().getIntExtra("modId", 0);
        // Must run after type is read, since it branches on it.
        setMsgInfo();
        setContentView(R.layout.sns);
        titleTv = (TextView) findViewById(R.id.title_text);
        titleTv.setText(R.string.left_message);
        initContentFuncs();
        initBtns();
    }

    /**
     * 将评论的一些相关信息初始化
     */
    private void setMsgInfo() {
        // A comment needs only the message id; a reply also needs the author, whose name is put in
        // front of the text.
        if (type == DataSet.TYPE_SINGLEMSG_ACTION1) {
            msgId = getIntent().getStringExtra("id");

        }
        if (type == DataSet.TYPE_SINGLEMSG_ACTION2) {
            msgId = getIntent().getStringExtra("id");
            author = getIntent().getStringExtra("author");
        }
    }

    /**
     * 初始化编辑框和字数统计
     */
    private void initContentFuncs() {
        contentEt = (EditText) findViewById(R.id.editview_sns);
        leftWordsCount = (TextView) findViewById(R.id.textview_show_nums);
        Editable contentCtrl = contentEt.getText();
        // Places the cursor at the end of any text already in the box.
        Selection.setSelection(contentCtrl, contentCtrl.length());
        // 计算可输入字数
        contentEt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                // Example: a paste that brings the text to 145 characters first shows -5; the
                // delete below trims it to 140, which fires afterTextChanged again and the counter
                // settles at 0.
                leftWordsCount.setText("" + (140 - s.length()));
                if (s.length() > 140) {
                    // The cursor is moved to the cut-off point before the extra characters are
                    // removed.
                    contentEt.setSelection(140);
                    s.delete(140, s.length());
                }
            }

        });
    }

    /**
     * 初始化几个按钮并设置监听
     */
    private void initBtns() {
        ll_sns = (RelativeLayout)findViewById(R.id.ll_sns_forward);
        leftBtn = (Button) findViewById(R.id.btn_basic_title_back);
        leftBtn.setOnClickListener(this);
        rightBtn = (Button) findViewById(R.id.btn_basic_title_right);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundResource(R.drawable.fans_message_btn);
        rightBtn.setText(R.string.send);
        rightBtn.setOnClickListener(this);

        imageUploadBtn = (Button) findViewById(R.id.btn_upload_image);
        imageUploadBtn.setOnClickListener(this);

        tv_sns_forwar_sina = (TextView) findViewById(R.id.tv_sns_sina_forward);
        tv_sns_forwar_sina.setOnClickListener(this);

        ll_sns.setVisibility(View.VISIBLE);
        // The forward-to-Sina row is hidden for comments and replies, so isToSina only has an
        // effect on the POST path.
        if (type == DataSet.TYPE_SINGLEMSG_ACTION1 || type == DataSet.TYPE_SINGLEMSG_ACTION2) {
            ll_sns.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_basic_title_back:
            setResult(RESULT_CANCELED);
            finish();
            break;
        // 发表评论
        case R.id.btn_basic_title_right:
            // Empty text is rejected with an inline error and nothing is sent.
            if (contentEt.getText().toString().length() == 0) {
                contentEt.setError(getResources().getString(R.string.input_prompt));
                return;
            }
            // 发表留言
            if (type == DataSet.TYPE_FANWALL_GOOGLE_MAP || type == DataSet.TYPE_FANWALL_WEB_MAP) {
                content = contentEt.getText().toString();
                postContentToUrl(content);
                return;
            } else {// 评论留言
                AppProgressDialog.show(this, getResources().getString(R.string.comment_sending));
                
                // The fetch runs on a worker thread; its result is left in the field sns and
                // signalled with message 0, and the Handler then updates the UI on the main
                // thread.
                Thread thread = new Thread(new Runnable() {
                    
                    @Override
                    public void run() {
                        content = contentEt.getText().toString();
                        String url =null;
                        if (type == DataSet.TYPE_SINGLEMSG_ACTION1) {

                            url = processContentToCommentUrl(content, msgId);
                        } else if (type == DataSet.TYPE_SINGLEMSG_ACTION2) {

                            url = processContentToCommentReplyUrl(content, msgId, author);
                        }
                        sns = SAXMain.readSinaForward(url);
                        handle.sendEmptyMessage(0);
                        
                    }
                });
                thread.start();
             
            }
            break;
        case R.id.btn_upload_image:
            // The dialog's two buttons use this activity as their listener, so their clicks come
            // back into this switch as take_photos and find_albums.
            View layout = getLayoutInflater().inflate(R.layout.travel_photo,
                    null);
            Button takePhotos = (Button) layout.findViewById(R.id.take_photos);
            Button findAlbums = (Button) layout.findViewById(R.id.find_albums);
            takePhotos.setOnClickListener(this);
            findAlbums.setOnClickListener(this);
            show_photo_dialog = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.choose_photo))
                    .setView(layout)
                    .setNegativeButton(
                            getResources().getString(R.string.cancel), null)
                    .show();

            break;

        case R.id.tv_sns_sina_forward:
            shareSina();
            break;
        case R.id.take_photos:
            // The dialog is closed before the camera or gallery opens, so it is not still showing
            // on return.
            show_photo_dialog.dismiss();
            doTakePhoto();
            break;
        case R.id.find_albums:
            show_photo_dialog.dismiss();
            doSelectImageFromLoacal();
        default:
            break;
        }
    }
    public void shareSina(){
        // If Sina is bound for the current user, each tap flips isToSina and the button image;
        // otherwise the login screen opens with the bind URL and isToSina is left unchanged.
        if(account.isBindSina(user)){
            if(isToSina){
                isToSina = false;
                tv_sns_forwar_sina.setBackgroundResource(R.drawable.btn_weibo_unpressed);
            }else{
                isToSina = true;
                tv_sns_forwar_sina.setBackgroundResource(R.drawable.btn_weibo_pressed);
            }
        }else{
            Intent intent = new Intent(this, NewSnsLoginActivity.class);
            intent.putExtra("url", account.getBindWeiBoUrl(user));
            startActivity(intent);
        }
    }
    /**
     * POST发表留言
     * 
     * @param content
     */
    private void postContentToUrl(String content) {
        AppProgressDialog.show(this, getResources().getString(R.string.uploading_wait));
        
        AsyncHttpClient client = new AsyncHttpClient();
        // 使用post发表留言
        RequestParams params = new RequestParams();
        // The form always carries message, uid and appModuleId, plus tosina and sinastr when
        // forwarding is on.
        params.put("message", content);
        params.put("uid", dataAccess.getString("appuid"));
        params.put("appModuleId",String.valueOf(modId));
        if(isToSina){
            params.put("tosina", "true");
            params.put("sinastr",user.getWeiboStr());
        }
        // 文件类型的参数支持文件名
        try {
            // The image part is read from the file saveMyBitmap wrote; if opening it throws, the
            // exception is only printed and the post goes out without a picture.
            params.put("image",
                    new FileInputStream(dataAccess.getString("STORE")+".images/" + captureFilename), captureFilename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        client.post(dataAccess.getString("ADD_FANS"), params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        // Success is judged only by the body containing the exact text
                        // <err_code>0</err_code>; any other body counts as failure.
                        if (content.contains("<err_code>0</err_code>")) {
                            DT.showToast(
                                    FansWallCommentActivity.this,
                                    getResources().getString(
                                            R.string.publish_success));
                            setResult(RESULT_OK);
                        } else {
                            DT.showToast(FansWallCommentActivity.this,getResources().getString(R.string.publish_fail));
                            setResult(RESULT_CANCELED);
                        }
                        // Both outcomes close the dialog and finish, returning the result set
                        // above to the caller.
                        AppProgressDialog.cancel();
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        DT.showToast(FansWallCommentActivity.this,getResources().getString(R.string.publish_fail));
                        setResult(RESULT_CANCELED);
                        AppProgressDialog.cancel();
                        finish();
                    }
                });
    }

    /**
     * 对评论内容进行UTF-8转码，同时拼接网址
     * 
     * @param content
     * @return fullUrl
     */
    private String processContentToCommentUrl(String content, String msgId) {
        String encode_toUtfContent = content;
        try {
            // URLEncoder turns spaces into '+' and other unsafe characters into %XX bytes of their
            // UTF-8 form, so "hi there" becomes "hi+there"; if encoding throws, the raw text is
            // used instead.
            encode_toUtfContent = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String commentContent = "&comment=" + encode_toUtfContent;
        String id = "&id=" + msgId;
        String appModId = "&modId=" +modId;
        String uid = "&uid=" + dataAccess.getString("appuid");
        // Every parameter starts with '&' and is appended as it is to the stored base address;
        // msgId, modId and uid are not encoded.
        String fullUrl = dataAccess.getString("PUB_FANS_COMMENT")
                + commentContent + id + appModId + uid;
        return fullUrl;
    }
    /**
     * 对评论内容进行UTF-8转码，对回复评论内容进行拼接，格式为@-作者:内容
     * @param content
     * @param msgId
     * @param author 作者姓名
     * @return fullUrl
     */
    private String processContentToCommentReplyUrl(String content,
            String msgId, String author) {
        // 对评论的中文内容进行转码
        String encode_toUtfContent = content;
        String encode_toUtfAuthor = author;
        try {
            encode_toUtfContent = URLEncoder.encode(content, "UTF-8");
            encode_toUtfAuthor = URLEncoder.encode(author, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: author "Ann" and content "ok" yield "&comment=@-Ann:ok"; author and content are
        // encoded separately, while "@-" and ":" stay literal.
        String comment_prefix = "&comment=" + "@-";
        String commentContent = comment_prefix + encode_toUtfAuthor + ":"
                + encode_toUtfContent;

        String id = "&id=" + msgId;
        String appModId = "&modId=" +modId;
        String uid = "&uid=" + dataAccess.getString("appuid");
        String fullUrl = dataAccess.getString("REPLY_FANS_COMMENT")
                + commentContent + id + appModId + uid;
        return fullUrl;
    }

    protected boolean hasLogin() {
        return dataAccess.getBoolean("hasLogin");
    }

    /**
     * 启动拍照
     */
    protected void doTakePhoto() {
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name comes from the current time in milliseconds plus ".jpg", so each attempt gets a
        // new file; it becomes captureFilename only if the camera returns RESULT_OK.
        pendingFilename = System.currentTimeMillis() + ".jpg";
        // EXTRA_OUTPUT makes the camera write the full picture to this file, which
        // onActivityResult then decodes from the same path.
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(dataAccess.getString("STORE")+".images/"+pendingFilename)));
        startActivityForResult(mIntent, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * 从文件中读取图片
     */
    private void doSelectImageFromLoacal() {
        // The gallery does not write to this name itself; saveMyBitmap later stores the decoded
        // picture under it.
        pendingFilename = System.currentTimeMillis() + ".jpg";
        Intent localIntent = new Intent();
        localIntent.setType("image/*");
        localIntent.setAction("android.intent.action.GET_CONTENT");
        Intent intent = Intent.createChooser(localIntent,
                getResources().getString(R.string.choose_photo));
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    private Bitmap bitMap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed pick returns before captureFilename changes, so the picture chosen
        // earlier stays attached.
        if (resultCode != RESULT_OK)
            return;
        captureFilename = pendingFilename;

        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            try {

                bitMap = BitmapFactory
                        .decodeFile(dataAccess.getString("STORE")+".images/"+captureFilename);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == PHOTO_PICKED_WITH_DATA) {
            // The earlier bitmap is recycled before the new one is decoded, freeing its pixels; it
            // is not used again.
            if (bitMap != null && !bitMap.isRecycled()) {
                bitMap.recycle();
            }
            bitMap = null;
            Uri selectedImageUri = data.getData();
            // With no Uri, bitMap stays null, so nothing is saved and the thumbnail is cleared.
            if (null != selectedImageUri) {
                try {
                    bitMap = BitmapFactory.decodeStream(getContentResolver()
                            .openInputStream(selectedImageUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // saveMyBitmap overwrites STORE plus ".images/" plus captureFilename with a scaled JPEG,
        // which for a camera shot replaces the full-size file the camera wrote; the thumbnail
        // below still shows the unscaled bitmap.
        saveMyBitmap(bitMap);
        ImageView image = (ImageView) findViewById(R.id.upload_thumbnail);
        image.setImageBitmap(bitMap);
        image.setVisibility(View.VISIBLE);

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存位图到本地
     * 
     * @param mBitmap
     */
    public void saveMyBitmap(Bitmap mBitmap) {

        // A null bitmap, from a failed decode, writes nothing, and the file keeps whatever it held
        // before.
        if (mBitmap != null) {
            File f = new File(dataAccess.getString("STORE")+".images/"+captureFilename);
            try {
                // A failure here is ignored; FileOutputStream below creates or truncates the file
                // anyway, and if that fails too the method returns early.
                f.createNewFile();
            } catch (IOException e) {
            }
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fOut == null) {
                return;
            }
            // 先对bitmap进行缩放
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            // scale is the height-to-width ratio, used to keep the aspect ratio when the longer
            // side is cut to 480.
            float scale = (float) height / (float) width;
            int max = width > height ? width : height;
            // 最长边超过480时按比例缩小
            if (max == width && width > 480) {
                Float f1 = new Float(480 * scale);
                int dstHeight = f1.intValue();
                mBitmap = API.resizeImage(mBitmap, 480, dstHeight);
            } else if (max == height && height > 480) {
                Float f1 = new Float(480 / scale);
                int dstWidth = f1.intValue();
                mBitmap = API.resizeImage(mBitmap, dstWidth, 480);
            }
            // 对缩放后的bitmap再进行压缩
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that a camera or picker launched before the screen was destroyed still finds its
        // file name on return.
        outState.putString("pendingFilename", pendingFilename);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the user object is fetched again after returning from the
        // login screen and before shareSina or the POST uses it.
        user = account.getDefaultUserLocal();
    }

    /**
     * Created on the main thread while the activity is built, so handleMessage runs there and may
     * show toasts and finish the screen.
     */
    private Handler handle = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // 隐藏进度条
            AppProgressDialog.cancel();
            // 更新视图
            switch (msg.what) {

            case 0:
                // A null sns means readSinaForward gave nothing back; only the fail toast is shown
                // and no result is set here.
                if (sns != null) {
                    // Only an err_code of exactly "0" counts as success.
                    if (sns.getErr_code().equals("0")) {
                        DT.showToast(FansWallCommentActivity.this, getResources()
                                .getString(R.string.share_success));
                        setResult(RESULT_OK);
                    } else {
                        DT.showToast(FansWallCommentActivity.this, getResources().getString(R.string.share_fail));
                        setResult(RESULT_CANCELED);
                    }
                } else {
                    DT.showToast(FansWallCommentActivity.this, getResources()
                            .getString(R.string.share_fail));
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
            // The screen closes after any message, whatever the outcome.
            finish();
        }
        
    };
}
