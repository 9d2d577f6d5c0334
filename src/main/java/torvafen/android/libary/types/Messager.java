/*
 * Cross-module messaging contract. broadcastMessage and sendMessage overloads carry an int action
 * with optional int and object payloads, and sendMessageToModule targets one module by its
 * ModuleTag. HttpUIExecuter calls it for kicked-out broadcasts and error handling.
 */
package torvafen.android.libary.types;

import torvafen.android.module.base.ModuleTag;

/**
 * 类描述：消息接口，用来跨模块间提供消息<br>
 * 
 */
public interface Messager {
    public void broadcastMessage(int action, Object data);

    public void broadcastMessage(int action);

    public void sendMessage(int action, Object data);

    public void sendMessage(int action);

    public void sendMessage(int action, int data);

    public void sendMessage(int action, int data1, int data2);

    public void sendMessage(int action, int data1, Object obj);

    public void sendMessage(int action, int data1, int data2, Object obj);

    public void broadcastMessage(int action, int data1, int data2, Object obj);
    
    /**
     * Function : 发送消息到某个Module
     * 
     * @param action
     * @param dest
     */
    public void sendMessageToModule(int action, ModuleTag dest);

}
