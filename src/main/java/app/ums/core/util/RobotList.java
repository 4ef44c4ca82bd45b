/*
 * A single forwarder: the list is whatever ObjectIdGenerator returns.
 */
package app.ums.core.util;

import app.util.ObjectIdGenerator;

import java.util.List;

public class RobotList {

    /** The system accounts (notices, call invites...), whose chats stay out of the chat list. */
    public static List<String> systemAccountIds() {
        return ObjectIdGenerator.systemAccountIds();
    }
}
