package com.drabenex.securitysystem;

import android.os.AsyncTask;

import com.drabenex.securitysystem.content.ActionStatusItem;

class ActionTask extends AsyncTask
{

    final SecurityModel securityModel;
    private ActionResultType actionType = ActionResultType.ResultGetActionData;
    String pendingActionId = "";
    String pendingStatusId = "";
    ActionStatusItem pendingSwitch = null;


    @Override

    protected Object doInBackground(Object params[])
    {
        return runAction((ActionResultType[])params);
    }

    @Override

    protected void onPostExecute(Object result)
    {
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
                boolean empty = this.pendingActionId == null || "".equals(this.pendingActionId);
                if(empty) return Boolean.valueOf(false);
                return Boolean.valueOf(this.securityModel.loadActionData(this.pendingActionId));
            case ResultGetActionStatusData:
                empty = this.pendingStatusId == null || "".equals(this.pendingStatusId);
                if(empty) return Boolean.valueOf(false);
                return Boolean.valueOf(this.securityModel.loadActionStatusData(this.pendingStatusId));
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
        if(this.securityModel.viewCallbackRef != null) callback = (ViewCallback) this.securityModel.viewCallbackRef.get();
        boolean success = Boolean.valueOf(result.booleanValue());
        switch (this.actionType) {
            case ResultGetActionData:
                this.pendingActionId = "";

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
                this.pendingStatusId = "";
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
