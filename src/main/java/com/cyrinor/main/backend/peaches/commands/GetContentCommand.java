/*
 * Downloads image, file and text content changed since the last synchronisation and gathers the
 * three kinds in one ContentResult. The constructor creates that ContentResult. requestDataOnline
 * sends the last sync value, the channel "APP" and the default GET parameters. doJsonProcessing
 * binds each of the three sections with its own JSONProcessor into that shared object. Unlike the
 * other commands here, isContent returns true.
 */
package com.cyrinor.main.backend.peaches.commands;

import android.content.Context;
import android.util.Log;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.PeachesServerCalls;
import com.cyrinor.main.backend.peaches.jsonprocessor.BinderException;
import com.cyrinor.main.backend.peaches.jsonprocessor.JSONProcessor;
import com.cyrinor.main.backend.web.connection.HttpConnection;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.entities.backend.content.ContentResult;
import com.cyrinor.main.entities.backend.filecontent.FileContentResult;
import com.cyrinor.main.entities.backend.imagecontent.ImageContentResult;
import com.cyrinor.main.entities.backend.textcontent.TextContentResult;

import java.util.HashMap;

public class GetContentCommand extends PeachesCommandBase<ContentResult> {

    /**
     * Top-level keys of the three sections in the reply. doJsonProcessing renames each in turn to
     * "result".
     */
    private final String IMAGE_CONTENT_ROOT = "imageContents";
    private final String FILE_CONTENT_ROOT = "fileContents";
    private final String TEXT_CONTENT_ROOT = "textContents";

    private static final String TAG = GetContentCommand.class.getName();

    public GetContentCommand(Context context) {
        super(context);

        //Create new empty ContentResult that will contain all responses
        mResult = new ContentResult();
    }

    @Override
    public boolean isOnlineRequest() {
        return true;
    }

    @Override
    public boolean isContent() {
        return true;
    }

    @Override
    public void requestDataOnline() throws APIException {

        HashMap<String, String> hm = new HashMap<String, String>();
        // "lastsync" carries the base class's last synchronisation value, so the server can limit
        // the reply to newer content.
        hm.put("lastsync", getLastSynchronisation());
        hm.put("channels", "APP");

        //Add default GET Parameters
        Utils.addDefaultGetParameters(mContext, hm);

        Log.e(TAG, "Last sync of Content: " + getLastSynchronisation());
        resultStream = PeachesServerCalls.getWebResult(PeachesServerCalls.GET_CONTENT,
                hm, HttpConnection.REST_API.V3);
    }

    @Override
    public void parseData() throws APIException {
        super.parseDataNew();
    }

    @Override
    public void doJsonProcessing() throws BinderException {

        // Each pass renames only its own root key to "result" in a fresh copy of mResponseText. Each
        // processor then sees its own section under "result", and mResponseText itself is never changed.
        String result = keyToResult(mResponseText, IMAGE_CONTENT_ROOT);
        JSONProcessor<ImageContentResult> pImage = new JSONProcessor<ImageContentResult>(ImageContentResult.class);
        // If one startProcessing throws BinderException, the sections after it are not processed.
        // Sections bound before it stay set on mResult.
        this.mResult.setImageContentResult(pImage.startProcessing(result));

        result = keyToResult(mResponseText, FILE_CONTENT_ROOT);
        JSONProcessor<FileContentResult> pFile = new JSONProcessor<FileContentResult>(FileContentResult.class);
        this.mResult.setFileContentResult(pFile.startProcessing(result));

        result = keyToResult(mResponseText, TEXT_CONTENT_ROOT);
        JSONProcessor<TextContentResult> pText = new JSONProcessor<TextContentResult>(TextContentResult.class);
        this.mResult.setTextContentResult(pText.startProcessing(result));
    }

    @Override
    public ContentResult getResult() throws APIException {
        return mResult;
    }
}
