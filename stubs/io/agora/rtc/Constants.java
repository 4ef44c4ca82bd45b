/* Stand-in for the Agora RTC SDK 3.x, written for this project: the SDK constants the app reads. */
package io.agora.rtc;

public class Constants {
    public static final int QUALITY_POOR = 3;
    public static final int USER_OFFLINE_QUIT = 0;
}
