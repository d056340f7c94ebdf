/*
 * Runs a blocking image pick for a caller thread. getImage records the target path, posts a
 * handler message chosen from the type set by setType, then waits on a ResultLatch until
 * resultCamera, resultGallery or stop supplies a boolean. extActivityResult routes activity
 * results to those two methods by request code. Unless stop has run, getImage then waits on a
 * second latch, which focusChanged releases once the surface is valid and focused, or stop
 * releases. The latch fields are shared between the waiting thread and these callbacks, and each
 * is set back to null once its wait ends.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galsanix.vividruntime.launcher.GameViewManager;
import com.galsanix.vividruntime.launcher.IdRes;
import com.galsanix.vividruntime.launcher.LayoutIds;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.ResultLatch;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;

public class MyImagePicker extends AbstractMyExtension {
    /**
     * Set by stop and never cleared here; once true, getImage skips its focus wait.
     */
    private boolean stopped = false;
    /**
     * Destination file for the picked image, written by getImage and read by both result handlers,
     * so a result copies to whatever path was set last.
     */
    String imagePath = "";

    /**
     * Non-null only while getImage waits for a pick; callbacks check for null, so a result that
     * arrives with no wait in progress is dropped.
     */
    ResultLatch resultCallback = null;
    ResultLatch focusCallback  = null;

    final Handler handler = new ImagePickerHandler(this);
    /**
     * Chosen by setType: 1 and 2 post messages 1 and 2, and any other value posts message 0.
     */
    private int pickType = 0;

    public MyImagePicker(final ExtensionManager extManager) {
        super(extManager);
    }

    final void selectPopup(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        final AlertDialog select;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View layout = inflater.inflate(LayoutIds.image_picker_select, (ViewGroup)getActivity().findViewById(IdRes.image_picker_root));

        DialogUtils.disableMenuKey(dialog);
        dialog.setView(layout);
        select = dialog.create();

        Button camera = (Button)layout.findViewById(IdRes.camera_button);
        // Each listener receives the dialog it belongs to, alongside this picker.
        camera.setOnClickListener(new ImagePickerFirstClickListener(this, select));
        Button gallery = (Button)layout.findViewById(IdRes.gallery_button);
        gallery.setOnClickListener(new ImagePickerSecondClickListener(this, select));
        Button cancel = (Button)layout.findViewById(IdRes.cancel_button);
        cancel.setOnClickListener(new ImagePickerCancelClickListener(this, select));

        // With cancelable false, the back key does not dismiss the dialog, so a choice goes
        // through one of the three buttons.
        select.setCancelable(false);
        select.show();
    }

    @Override
    public void extActivityResult(final int reqcode,final int resultcode,final Intent data){
        // Request code 65536 goes to resultCamera and 65537 to resultGallery; other codes are
        // ignored and leave any waiting getImage blocked.
        switch(reqcode){
        case 65536:
            resultCamera(resultcode, data);
            break;
        case 65537:
            resultGallery(resultcode, data);
            break;
        default:
            break;
        }
    }

    @Override
    public void focusChanged(boolean hasFocus){
        final String LOG_KEY_WORD = "focusChanged";
        String logMessage = "focus Changed :"+ hasFocus;
        try{
            // View index 2 from GameViewManager is cast to SurfaceView; a wrong type or a null
            // view throws, the exception is swallowed, and focusCallback stays unreleased.
            SurfaceView surfaceView = (SurfaceView)GameViewManager.getInstance().getView(2);
            SurfaceHolder mSurfaceHolder = surfaceView.getHolder();
            // Only a gain of focus with a ready surface releases the focus wait, with false, a
            // value getImage ignores.
            if(mSurfaceHolder.getSurface().isValid() && hasFocus){
                if(focusCallback != null)
                    focusCallback.setResult(false);
            }
        }catch(Exception e){
            String errorMessage = LOG_KEY_WORD+":"+e.toString();
        }
    }

    public int getImage(final String path) {
        // -29 is returned when the platform check fails or the pick reports false; 0 only when the
        // pick reports true.
        int result = -29;
        //OSバージョン2.0以上の場合のみ処理する
        if (Build.VERSION.SDK_INT > 4) {
            imagePath = path;
            // Only a leading double slash triggers this, but replace changes every "//", so
            // "//sdcard//a.jpg" becomes "/sdcard/a.jpg".
            if(imagePath.startsWith("//")){
                imagePath = imagePath.replace("//", "/");
            }

            String logMessage = "getImage path:" + imagePath;
            // The latch is created before the message is sent, so an early result finds
            // resultCallback non-null.
            resultCallback = new ResultLatch();

            // ポップアップ作成
            switch (pickType) {
            case 1:
                handler.sendMessage(handler.obtainMessage(1, null));
                break;
            case 2:
                handler.sendMessage(handler.obtainMessage(2, null));
                break;
            default:
                handler.sendMessage(handler.obtainMessage(0, null));
                break;
            }
            // Blocks the calling thread with no time limit until a result handler or stop sets the
            // latch.
            boolean cameraResult = resultCallback.awaitResult();
            resultCallback = null;
            // An exception here, for example from getView, skips the rest of the focus wait; the
            // pick result is unaffected.
            try{
                String shownMessage = "mView.isShown:" + this.getView().isShown();
                // After stop no focus change is awaited, since stop has already released
                // everything.
                if(stopped == false){
                    // A daemon timer runs ImagePickerTimeoutTask once, 1000 ms later, while the
                    // focus latch is awaited.
                    new Timer(true).schedule(new ImagePickerTimeoutTask(this), 1000);
                    focusCallback = new ResultLatch();
                    focusCallback.awaitResult();
                    focusCallback = null;
                }
            }catch(Exception e){
                String errorMessage = "UtilArgument:" + e.toString();
            }

            if (cameraResult == true) {
                result = 0;
            }
        }
        return result;
    }

    public void resultCamera(final int resultcode, final Intent data) {
        boolean result = false;
        if(resultcode == Activity.RESULT_OK){
            Cursor cursor = null;
            try {
                if (data != null) {
                    String logMessage = "image = " +  data.getData();
                    // The returned URI is queried through the content resolver, and its Media.DATA
                    // column gives a file path that is copied to imagePath.
                    cursor = getActivity().getContentResolver().query(data.getData(), null, null, null, null);
                    cursor.moveToFirst();
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
                    FileUtils.copyFile(new File(filePath), new File(imagePath));
                }
            }
            catch(Exception e) {
            } finally {
            	if (cursor != null) cursor.close();
            }

            // Success is judged only by imagePath being a file afterwards, so a failed copy still
            // counts as success when a file already exists there.
            File file = new File(imagePath);
            if (file.isFile()) result = true;
            if(resultCallback != null)
                resultCallback.setResult(result);
        }else{
            // A cancelled or failed camera activity still releases the waiting getImage, with
            // false.
            if(resultCallback != null)
                resultCallback.setResult(result);
        }
    }

    public void resultGallery(final int resultcode, final Intent data) {
        final String LOG_KEY_WORD = "resultGallery";
        boolean result = false;

        if (resultcode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    Uri uri = data.getData();
                    String logMessage = "image = " +uri;
                    File target_file = new File(imagePath);
                    // The stream from the gallery URI overwrites imagePath (append false); result
                    // becomes true only if the copy returns without throwing.
                    FileUtils.copyStream(getContext().getContentResolver().openInputStream(uri),
                                         new FileOutputStream(target_file, false));
                    result = true;
                }catch (Exception e) {
                    String errorMessage = LOG_KEY_WORD+":"+e.toString();
                }
            }
            if(resultCallback != null)
                resultCallback.setResult(result);
        } else {
            if(resultCallback != null)
                resultCallback.setResult(result);
        }
    }

    /**
     * Affects only later getImage calls and always returns 0.
     */
    public int setType(final int nType) {
        pickType = nType;
        return 0;
    }

    @Override
    public void stop() {
    	final String LOG_KEY_WORD = "stop";
        try{
            // Set before the latches are released, so a getImage waking from the pick sees stopped
            // and skips the focus wait.
            stopped = true;
            if(resultCallback != null)
                resultCallback.setResult(false);
            if(focusCallback != null)
                focusCallback.setResult(false);
        }catch(Exception e){
            String errorMessage = LOG_KEY_WORD+":"+e.toString();
        }
    }
}
