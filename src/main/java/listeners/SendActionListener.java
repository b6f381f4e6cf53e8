/*
 * One callback without arguments, fired when the send action is clicked.
 */
package listeners;

public interface SendActionListener {

    void onSendActionClicked();
}
