/*
 * Checks in the background whether the card's wifi password is acceptable and, if it is not, asks
 * the user on the main activity whether to open the wifi settings screen. doInBackground connects
 * a socket, passes CardInfo.checkK, fetches wifi.txt and tests its text with
 * StrUtil.isWifiPassword. A failure at any of these steps gives false, and onPostExecute does
 * nothing on true.
 */
package com.soldanor.led.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.soldanor.led.R;
import com.soldanor.led.jni.AppJNI;
import com.soldanor.led.model.CardInfo;
import com.soldanor.led.util.SendUtil;
import com.soldanor.led.util.StrUtil;
import com.soldanor.led.util.log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class AuditWifiPwd extends AsyncTask<Void,Integer,Boolean> {

    private MainActivity mainActivity;
    public AuditWifiPwd(MainActivity mainActivity){
        this.mainActivity=mainActivity;
    }
    @Override
    protected Boolean doInBackground(Void... voids) {
        try(Socket s=new Socket()){
            SendUtil.connect(s);
            try(InputStream in=s.getInputStream();
                OutputStream out=s.getOutputStream()){
                // A failed check returns false without reading the file, and this also leads to
                // the prompt.
                if(!CardInfo.checkK(in,out,null))
                    return false;
                //获取 wifi.txt内容,并判断是否符合密码的标准
                SendUtil.sendMsg(out,SendUtil.buildFileMsg(AppJNI.ProtocolType.CONTENT_FILE_GET
                        ,"wifi.txt",null,8,0,8));
                // The reply is decoded with the default charset. A rejected password is thrown as
                // an exception so that it is logged the same way as connection errors.
                byte[] data=SendUtil.recvMsg(in,AppJNI.ProtocolType.CONTENT_FILE_GET);
                if(!StrUtil.isWifiPassword(new String(data))){
                    throw new IOException("get wifi: invalid password");
                }
                return true;
            }
        }
        catch(Exception e){
            log.e(e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success){
        if(success)
            return;

        //wifi password check failed, ask the user to modify it
        Resources res=mainActivity.getResources();
        // The message joins the error text and the question; Yes opens WifiSetActivity and No only
        // dismisses the dialog.
        new AlertDialog
                .Builder(mainActivity)
                .setMessage(res.getString(R.string.resetwifipasserr)
                        +res.getString(R.string.ask_modify_now))
                .setPositiveButton(R.string.yes, (DialogInterface dialog, int which) -> {
                    Intent additionalIntent = new Intent(mainActivity, WifiSetActivity.class);
                    mainActivity.startActivity(additionalIntent);
                    dialog.dismiss();
                }).setNegativeButton(R.string.no, (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                }).show();
    }
}
