/*
 * In b(), this task passes the constructor's int, date range and a .logcache folder under the
 * owner's external files directory to a helper and keeps the File it returns. In c(), it queues a
 * follow-up entry on the owner if that file exists. c() depends on field a, which b() sets, so b()
 * has to run first. Whether or not a file was produced, c() ends by calling b.access$8700 on the
 * owner with 0.
 */
package com.xiaomi.push.log;

import java.io.File;
import java.util.Date;

class c extends b.b_2 {
    final b h;
    final int b_3;
    final Date c;
    final Date d_2;
    final String e;
    final String f;
    final boolean g;
    File a;

    /**
     * owner.super() binds this instance to its outer owner; the owner is also kept in h for the
     * methods below.
     */
    c(b owner, int n, Date from, Date to, String first, String second, boolean flag) {
        owner.super();
        this.h = owner;
        this.b_3 = n;
        this.c = from;
        this.d_2 = to;
        this.e = first;
        this.f = second;
        this.g = flag;
    }

    // Builds the log file inside the app's external ".logcache" directory
    @Override
    public void b() {
        if (com.xiaomi.channel.commonutils.file.d.d()) {
            try {
                // The mkdirs result is ignored; isDirectory decides whether to continue, so a
                // folder that already exists also works.
                File file = new File(this.h.b_3.getExternalFilesDir(null) + "/.logcache");
                file.mkdirs();
                if (file.isDirectory()) {
                    a packer = new a();
                    packer.a(this.b_3);
                    this.a = packer.a(this.h.b_3, this.c, this.d_2, file);
                }
            }
            catch (NullPointerException ignored) {
                // A NullPointerException ends b() with a still null, so c() adds nothing.
                return;
            }
        }
    }

    @Override
    public void c() {
        // Only an existing file is queued, together with the two strings and the flag from the
        // constructor.
        if (this.a != null && this.a.exists()) {
            this.h.a.add(this.h.new c(this.e, this.f, this.a, this.g));
        }
        // Runs whether or not an entry was queued.
        b.access$8700(this.h, 0L);
    }
}
