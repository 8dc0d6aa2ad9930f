/*
 * Runnable that asks the system page's listener for the house security state by sending action
 * "getHouseSecState" with index -1; it does nothing when no listener is set.
 */
package com.drabenex.securitysystem.content;

/**
 * 安全状态查询任务
 * 
 */
class SecStateQueryTask implements Runnable {
    
    final PagedViewSystem system;

    SecStateQueryTask(PagedViewSystem system) {
        this.system = system;
    }
    
    public void run() {
        if (system.listener != null) {
            system.listener.onAction(system, "getHouseSecState", -1);  
        }
    }
    
}
