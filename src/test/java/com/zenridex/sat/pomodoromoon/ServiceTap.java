package com.zenridex.sat.pomodoromoon;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.IMessenger;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Sits between the app's screens and the host's timer service: each message a screen sends to the
 * service is kept here (a copy) and handed on to the service at once, in the same call.
 */
final class ServiceTap {

    final List<Message> sent = new ArrayList<>();

    ServiceTap(AppHost host) {
        final Messenger service = new Messenger(host.service.get().onBind(null));
        IMessenger.Stub tap = new IMessenger.Stub() {
            @Override
            public void send(Message msg) throws RemoteException {
                sent.add(Message.obtain(msg));
                service.send(msg);
            }
        };
        shadowOf(host.app).setComponentNameAndServiceForBindService(
                new ComponentName(host.app, PomodoroTimerService.class), tap);
    }

    /** The codes sent so far, apart from the client (un)registrations 1 and 2. */
    List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (Message msg : sent) {
            if (msg.what > 2) codes.add(msg.what);
        }
        return codes;
    }

    Message last(int what) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).what == what) return sent.get(i);
        }
        throw new AssertionError("no message " + what + " in " + codes());
    }
}
