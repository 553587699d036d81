/*
 * Key names shared by the push classes and the splash screen: push bundle fields first, then
 * deeplink extras.
 */
package br.com.fenlerel.nearbee.mechanism.push;

public interface Config {

    String KEY_PUSH_MESSAGE_TITLE = "title";
    /**
     * Text under this key takes precedence over the alert key when the push service picks a
     * message.
     */
    String KEY_PUSH_MESSAGE_MIXPANEL = "mp_message";
    String KEY_PUSH_MESSAGE_CONTENT = "alert";
    String KEY_TYPE = "type";
    String KEY_ID = "id";

    String PUSH_DEEPLINK_KEY = "deeplink";
    String PUSH_DEEPLINK_SCREEN_ACTIVITIES = "screen_activities";
    String PUSH_DEEPLINK_SCREEN_HOME = "screen_home";
    String PUSH_DEEPLINK_SCREEN_CHAT = "screen_chat";
    String PUSH_USER_ID_KEY = "user_id";
    String PUSH_OCCURRENCE_ID_KEY = "occurrence_id";
}
