/*
 * Finds which apps from a fixed list of messenger package names are installed, working on a
 * background thread. It delivers the matches as NameBeans through Callbacks.OnAppsLoadedListener.
 * scan starts a new thread for each call, checks each name with the PackageManager in list order,
 * and posts the finished list to handler. The listener therefore runs on the thread that
 * constructed this scanner. The caller's context is held only weakly; if it is collected mid-scan,
 * the thread stops and the listener is never called.
 */
package com.fenterex.manfen.monk.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.fenterex.manfen.utils.NameBean;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class MessengerScanner implements Callbacks {

    /**
     * Built with the no-argument constructor, so it binds to the constructing thread's Looper;
     * building a scanner on a thread without one throws.
     */
    private Handler handler = new Handler();

    /**
     * Names are matched exactly, not as prefixes, so an entry like "ru.mail" matches only a
     * package with exactly that name; the result keeps this order.
     */
    private static final String[] messengerPackages = {
            "om.google.android.apps.fireball",
            "im.allo",
            "com.google.android.apps.tachyon",
            "om.glidetalk.glideapp",
            "com.android.mms",
            "com.android.email",
            "com.android.sms",
            "com.sec.chaton",
            "com.google.android.gm",
            "com.jb.gosms",
            "com.jb.gosms.aemoji",
            "com.jb.gosmspro.theme.go",
            "com.jb.gosms.plugin.gochat",
            "com.google.android.talk",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.google.android.apps.messaging",
            "com.whatsapp",
            "com.aleskovacic.messenger",
            "org.telegram.messenger",
            "com.snapchat.android",
            "com.woow.talk",
            "com.bsb.hike",
            "com.imo.android.imoim",
            "com.kakao.talk",
            "jp.naver.line.android",
            "com.yahoo.mobile.client.android.im",
            "com.nimbuzz",
            "kik.android",
            "com.instanza.baba",
            "com.sgiggle.production",
            "com.icq.mobile.client",
            "ru.mail",
            "org.telegram.messenger.erick",
            "com.bbm",
            "com.skype.raider",
            "com.viber.voip",
            "com.tencent.mm",
            "com.igg.android.linkmessenger",
            "com.calea.echo",
            "org.thoughtcrime.securesms",
            "com.truecaller.messenger",
            "ironroad.vms",
            "org.telegram.plus",
            "com.xiaomi.channel",
            "org.kontalk",
            "com.gmessenger.gmessenger",
            "com.invi.android",
            "org.getgemsmessenger.app",
            "com.halici.pyramid",
            "com.smartvia.match_chn",
            "ms.blabber.messenger",
            "de.shapeservices.impluslite",
            "com.clipdis.clipdisformessenger",
            "com.vapc.squre",
            "com.upwork.android",
            "dev.de.dpag.simsme",
            "com.path.paperboy",
            "im.fsn.messenger",
            "com.ansa.messenger",
            "com.reelmessenger",
            "com.turkcell.bip",
            "kr.co.tictocplus",
            "com.learnanything.classmessenger",
            "com.keechat.client",
            "com.appredeem.smugchat",
            "ch.threema.app",
            "com.invi.messenger",
            "com.viettel.mocha.app",
            "com.vipole.client",
            "com.zohib.android",
            "org.apache.android.xmpp",
            "com.me.xapp.product.xface",
            "com.hipchat",
            "com.getflow.messengeree",
            "com.fourtalk.im",
            "com.abewy.android.apps.klyph.messenger",
            "com.liquable.nemo",
            "sg.bigo",
            "lifeisbetteron.com",
            "com.jott.android.jottmessenger",
            "com.unearby.sayhi",
            "com.myyearbook.m",
            "com.jnj.mocospace.android",
            "net.lovoo.android",
            "com.badoo.mobile",
            "com.voyager.babble",
            "im.dasher",
            "com.gowiper.android",
            "com.moez.QKSMS",
            "com.hejjo.app",
            "com.omtech.uandme",
            "com.cyberlink.U",
            "ru.st1ng.vk",
            "com.chikka.gero",
            "com.textmeinc.textme",
            "free.text.sms",
            "com.mplusapp",
            "com.palringo.android",
            "co.inbox.messenger",
            "com.glidetalk.glideapp",
            "com.rounds.android",
            "com.catfiz",
            "air.com.bilye.b_messenger_lite",
            "com.voxofon",
            "com.oovoo",
            "com.tuenti.messenger",
            "com.litebig.messenger",
            "mic.messenger.im",
            "com.rokoroku.lolmessengerv2",
            "com.azarlive.android",
            "com.beetalk",
            "com.minus.android",
            "com.chopchat.mobile",
            "com.tencent.mobileqqi",
            "com.alibaba.android.rimet",
            "com.hellochat.android",
            "com.tencent.tim"
    };

    public void scan(Context context, final Callbacks.OnAppsLoadedListener listener) {

        // The worker thread holds only this weak reference, so a running scan does not keep the
        // caller's context alive.
        final WeakReference<Context> contextRef = new WeakReference<>(context);

        // There is no cancellation: a second scan call starts another thread, which reports on its
        // own.
        new Thread(new Runnable() {
            @Override
            public void run() {

                final LinkedList<NameBean> installed = new LinkedList<>();

                for (String pkg : messengerPackages) {
                    // Fetched anew on each pass, so the strong reference lasts for only one
                    // package check.
                    final Context context = contextRef.get();
                    // The caller's context was collected: nobody is left to take the result.
                    if (context == null) {
                        return;
                    }
                    if (isInstalled(context, pkg)) {
                        // fromPackage looks the package up again to load its label and icon, with
                        // launch count 0.
                        installed.add(NameBean.fromPackage(context, pkg));
                    }
                }

                // The whole list is handed over once, after every package has been checked.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The listener receives the same LinkedList the worker built; the worker
                        // does not touch it after posting.
                        listener.onAppsLoaded(installed);

                    }
                });
            }
        }).start();

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; that is
     * printed and the method returns false, so every missing package logs a stack trace.
     */
    private static boolean isInstalled(Context context, String pkgName) {

        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return (packageInfo != null);
    }

}
