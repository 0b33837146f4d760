/*
 * Turns unreported error records from ErrorMgr into a JSON items array for upload. From a JSON of
 * the same shape, it then either stamps the listed records with a report time or deletes them. The
 * id written into each item by doCollectError is the one doMarkErrors and doRemoveErrors read
 * back, so the collected JSON, or a reply that repeats it, can drive both. Counting and bulk
 * removal of reported records are passed straight to ErrorMgr.
 */
package com.selmedor.communicate.passive.collect;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.communicate.constants.PropVal;
import com.selmedor.communicate.global.Helper;
import com.selmedor.middle.error.ErrorInfo;
import com.selmedor.middle.error.ErrorMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectErrors {
    private int _i = 1;

    public CollectErrors() {
        _i = PropVal.getIndex(ConfigGet.communicate.Simplified());
        _i = 1;
    }

    public long getErrorCount() {
        return ErrorMgr.getInstance().getTotalCount();
    }

    public long getUnreportedCount() {
        return ErrorMgr.getInstance().getUnReportedCount();
    }

    /**
     * Up to limit unreported records become items. Optional fields are left out when empty: media
     * id null, empty or "-1"; file or playlist id 0; in-window negative; info or signature null or
     * empty. Returns an empty object when nothing is pending.
     */
    public JSONObject doCollectError(int limit) {
        JSONObject container = new JSONObject();
        JSONArray array = new JSONArray();

        List<ErrorInfo> errorInfos = ErrorMgr.getInstance().findUnReportedItems(limit);
        if (errorInfos != null && errorInfos.size() > 0){

            try {
                for(ErrorInfo item: errorInfos){
                    long id = item.getId();
                    int code = item.getCode();
                    String mval = item.getMediaID();
                    long eval = item.getFileID();
                    long tval = item.getPlaylistID();
                    int dval = item.getInWindow();
                    String ival = item.getInfo();
                    String sval = item.getSignature();

                    JSONObject json = new JSONObject();
                    json.put(PropVal.ID[_i], id);
                    json.put(PropVal.ERRORCODE[_i], code);
                    if (mval != null && !mval.isEmpty() && !mval.equals("-1")) {
                        json.put(PropVal.MEDIAID[_i], mval);
                    }
                    if (eval != 0) json.put(PropVal.FILEID[_i], eval);
                    if (tval != 0) json.put(PropVal.PLAYLISTID[_i], tval);
                    if (dval >= 0) json.put(PropVal.INWINDOW[_i], dval);
                    if (ival != null && !ival.isEmpty()) {
                        json.put(PropVal.ERRORINFO[_i], ival);
                    }
                    if (sval != null && !sval.isEmpty()) {
                        json.put(PropVal.SIGN[_i], sval);
                    }

                    array.put(json);
                }
                // Items are put only after the whole loop, so a failure on any record discards the
                // whole batch and the result stays empty.
                if (array.length() != 0)
                    container.put(PropVal.ITEMS[_i], array);
            }
            catch (Exception e) {
                ErrorMgr.getInstance().insert(7005, "ErrorInfo: " + Helper.getErrorInfo(e));
                e.printStackTrace();
            }
        }
        return container;
    }

    private void filterInvalid(List<ErrorInfo> items){
        for(ErrorInfo item: items){
        }
    }

    /**
     * Every item in one call gets the same timestamp, and items without an id are skipped. A
     * malformed item stops the loop, leaving earlier items marked and later ones not.
     */
    public void doMarkErrors(JSONObject json){
        long timeMillis = System.currentTimeMillis();
        List<Integer> errorIds = new ArrayList<>();

        if(json != null && json.has(PropVal.ITEMS[_i])){
            try{
                JSONArray array = json.getJSONArray(PropVal.ITEMS[_i]);
                for(int i=0; i<array.length(); i++){
                    JSONObject item = array.getJSONObject(i);
                    if(item.has(PropVal.ID[_i])){
                        int itemId = item.getInt(PropVal.ID[_i]);
                        ErrorMgr.getInstance().setReportTime(itemId, timeMillis);
                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    // only support to delete one-by-one
    public void doRemoveErrors(List<Integer> errorIds){
        // A null or empty list does nothing.
        if (errorIds == null || errorIds.size() == 0)
            return;
        for(int itemId: errorIds){
            ErrorMgr.getInstance().deleteOne(itemId);
        }
    }

    public void doRemoveReportedErrors(){
        ErrorMgr.getInstance().removeReportedItems();
    }

    /**
     * Walks the items the same way as doMarkErrors but deletes each listed id. A malformed item
     * stops the loop after the deletions already made.
     */
    public void doRemoveErrors(JSONObject json){
        if(json != null && json.has(PropVal.ITEMS[_i])){
            try{
                JSONArray array = json.getJSONArray(PropVal.ITEMS[_i]);
                for(int i=0; i<array.length(); i++){
                    JSONObject item = array.getJSONObject(i);
                    if(item.has(PropVal.ID[_i])){
                        int itemId = item.getInt(PropVal.ID[_i]);
                        ErrorMgr.getInstance().deleteOne(itemId);
                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }

        }
    }
}
