package com.wellebex.winner.pazq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the app as the host would and acts as a user. Commands come from
 * -Dstart.cmd, separated by ';': open PAGE-ID | tap TEXT, id/NAME or tag/TAG | swipe | type ID=TEXT
 * | pick ID=TEXT (a suggestion of an auto-complete field) | back | wait MS | texts
 * | notice [TEXT] (lists the posted notifications; with a text, taps that one) | shot FILE.png
 * | js OBJECT.METHOD ARG|ARG... (a web page's script call) | allow (the user allows a permission request)
 * | photo [FILE] (the device's camera or gallery answers) | page (the web page's address)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        Host host = new Host().launch();
        show(host, "started");
        String cmds = System.getProperty("start.cmd", "");
        for (String cmd : cmds.split(";")) {
            cmd = cmd.trim();
            if (cmd.isEmpty()) {
                continue;
            }
            String verb = cmd.split("\\s+", 2)[0];
            String arg = cmd.length() > verb.length() ? cmd.substring(verb.length()).trim() : "";
            switch (verb) {
                case "open": host.open(arg); break;
                case "tap": host.tap(arg); break;
                case "type": host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                case "pick": host.pick(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                case "back": host.back(); break;
                case "swipe": host.swipe(); break;
                case "wait": host.pass(Long.parseLong(arg)); break;
                case "texts": break;
                case "notice":
                    System.out.println("[start] notifications: " + host.notifications());
                    if (!arg.isEmpty()) {
                        host.tapNotification(arg);
                    }
                    break;
                case "js": {
                    String[] call = arg.split("\\s+", 2);
                    host.js(call[0], call.length < 2 ? new String[0] : call[1].split("\\|", -1));
                    break;
                }
                case "photo": host.photo(arg); break;
                case "allow": host.allow(); break;
                case "page": System.out.println("[start] page: " + (host.webView() == null ? "none" : org.robolectric.Shadows.shadowOf(host.webView()).getLastLoadedUrl())); break;
                case "shot": host.screenshot(arg); System.out.println("[start] saved " + arg); break;
                default: throw new IllegalArgumentException("unknown command " + cmd);
            }
            show(host, cmd);
        }
    }

    private static void show(Host host, String after) {
        System.out.println("[start] after '" + after + "': " + (host.top() == null ? "no activity"
                : host.top().getClass().getSimpleName() + " " + host.texts()));
    }
}
