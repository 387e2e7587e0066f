/*
 * Collects fifteen name strings into static constants, each filled once from a singleton's a()
 * when this class is first initialized.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class ConstantNames {
    public static final String nameA;
    public static final String nameB;
    public static final String nameC;
    public static final String nameD;
    public static final String nameE;
    public static final String nameF;
    public static final String nameG;
    public static final String nameH;
    public static final String nameI;
    public static final String nameJ;
    public static final String nameK;
    public static final String nameL;
    public static final String nameM;
    public static final String nameN;
    public static final String nameO;

    static {
        // The assignments run in this order and initialize each listed singleton's class; if any
        // a() call throws, ConstantNames fails with ExceptionInInitializerError and stays unusable
        // after that.
        nameA = BetaSingleton.INSTANCE.a();
        nameB = InstalledAppsCollector.INSTANCE.a();
        nameC = GammaSingleton.INSTANCE.a();
        nameD = LambdaSingleton.INSTANCE.a();
        nameE = KappaSingleton.INSTANCE.a();
        nameF = MuSingleton.INSTANCE.a();
        nameG = AlphaTwoSingleton.INSTANCE.a();
        nameH = EpsilonSingleton.INSTANCE.a();
        nameI = OpenHandler.INSTANCE.a();
        nameJ = AudioInfoCollector.INSTANCE.a();
        nameK = DeltaTwoSingleton.INSTANCE.a();
        nameL = IotaValue.INSTANCE.a();
        nameM = ThreeValue.INSTANCE.a();
        nameN = CancelHandler.INSTANCE.a();
        nameO = PsiSingleton.INSTANCE.a();
    }
}
