package app.intruder;

import android.graphics.drawable.Drawable;

import c.b.a.l.n.r;

public class ImageLoadListener implements c.b.a.p.d_2 {
    public ImageLoadListener(IntruderSelfieAdapter intruderSelfieAdapter) {

    }

    @Override
    public boolean a(Object resource, Object model, c.b.a.p.h.h_2 target, c.b.a.l.a_2 dataSource, boolean isFirstResource) {
        Drawable photo = (Drawable) resource;
        return false;
    }

    @Override
    public boolean b(r e, Object model, c.b.a.p.h.h_2 target, boolean isFirstResource) {
        // Print the load failure
        e.e(System.err);

        return false;
    }

}
