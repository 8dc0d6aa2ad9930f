/*
 * Runs one pending SecurityModel operation off the UI thread and reports its boolean outcome back
 * on the UI thread. The caller fills the matching pending field and then executes the task with an
 * ActionResultType. doInBackground passes that type to the matching load or switch method.
 * onPostExecute clears the pending input and notifies the view callback held by the model. A
 * successful action-data load with at least one item chains a getActionStatusData request through
 * sendAction.
 */
package com.drabenex.securitysystem;

import android.os.AsyncTask;

import com.drabenex.securitysystem.content.ActionStatusItem;

class ActionTask extends AsyncTask
{

    final SecurityModel securityModel;
    /**
     * Remembered by runAction so that notifyResult, on the UI thread, knows which pending field to
     * clear and which callback to fire.
     */
    private ActionResultType actionType = ActionResultType.ResultGetActionData;
    String pendingActionXml = "";
    String pendingStatusXml = "";
    ActionStatusItem pendingSwitch = null;


    @Override

    protected Object doInBackground(Object params[])
    {
        // params must be an ActionResultType array. Only its first element is used, and an empty
        // array throws before any work is done.
        return runAction((ActionResultType[])params);
    }

    @Override

    protected void onPostExecute(Object result)
    {
        // result is never null, because every branch of runAction returns Boolean.valueOf.
        notifyResult((Boolean)result);
    }

    ActionTask(SecurityModel model)
    {
        super();
        this.securityModel = model;
    }

    protected Boolean runAction(ActionResultType... types)
    {
        this.securityModel.logger.info("HandleEvent==" + types[0]);
        this.actionType = types[0];
        switch (this.actionType) {
            case ResultGetActionData:
                // Null or empty input returns false without calling the model, so the view still
                // receives a failure callback.
                boolean empty = this.pendingActionXml == null || "".equals(this.pendingActionXml);
                if(empty) return Boolean.valueOf(false);
                return Boolean.valueOf(this.securityModel.loadActionData(this.pendingActionXml));
            case ResultGetActionStatusData:
                empty = this.pendingStatusXml == null || "".equals(this.pendingStatusXml);
                if(empty) return Boolean.valueOf(false);
                return Boolean.valueOf(this.securityModel.loadActionStatusData(this.pendingStatusXml));
            case ResultSwitchStatus:
                empty = this.pendingSwitch == null;
                if(empty) return Boolean.valueOf(false);
                return Boolean.valueOf(this.securityModel.switchStatus(this.pendingSwitch));
            default:
                return Boolean.valueOf(false);
        }
    }

    protected void notifyResult(Boolean result)
    {
        ViewCallback callback = null;
        this.securityModel.logger.info("result==" + result);
        if(this.securityModel.viewCallbackRef != null) callback = this.securityModel.viewCallbackRef.get();
        boolean success = result.booleanValue();
        switch (this.actionType) {
            case ResultGetActionData:
                // The input is cleared before the callback check, so it is dropped even when no
                // view is registered.
                this.pendingActionXml = "";

                if(callback == null) return ;
                callback.onActionResult(success);
                // Loaded actions also need their current status.
                if(success && SecurityModel.actionItems != null) {
                    if(SecurityModel.actionItems.size() > 0) {
                        this.securityModel.sendAction("getActionStatusData", -1);
                    }
                }
                return ;
            case ResultGetActionStatusData:
                this.pendingStatusXml = "";
                if(callback == null) return ;
                callback.onStatusResult(success);
                return ;
            case ResultSwitchStatus:
                this.pendingSwitch = null;
                if(callback != null)
                    callback.onSwitchResult(success);
                return ;
            default:
                return ;
        }
    }
}
