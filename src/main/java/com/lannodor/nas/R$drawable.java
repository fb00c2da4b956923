package com.lannodor.nas;

/** Resource ids for R.drawable. */
public abstract class R$drawable {
    public static int ic_splash = 2130968608;
}
