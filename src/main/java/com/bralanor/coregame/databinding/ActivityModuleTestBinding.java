/*
 * Binds the layout activity_module_test, a ScrollView root that holds 22 buttons, and exposes each
 * button as a public field. bind looks the buttons up one at a time in a fixed order, updating id
 * before each lookup, and returns a binding only when all 22 are found. The first miss ends the
 * search and raises NullPointerException naming that id. inflate builds the tree without attaching
 * it, attaches it by hand when asked, and passes the layout root to bind, while getRoot returns
 * that same ScrollView.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.bralanor.coregame.R;

public final class ActivityModuleTestBinding implements ViewBinding {
    /**
     * A ScrollView may have only one direct child, so every button found lies somewhere inside
     * that child.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Each button field is final and non-null once built, because bind creates a binding only
     * after every lookup has succeeded.
     */
    @NonNull
    public final Button btnContactTest;

    @NonNull
    public final Button btnDownloaderTestDownload;

    @NonNull
    public final Button btnDownloaderTestLoadso;

    @NonNull
    public final Button btnDownloaderTestUnzip;

    @NonNull
    public final Button btnGApiTestEmail;

    @NonNull
    public final Button btnLocationTestCheckgpssetting;

    @NonNull
    public final Button btnLocationTestIsgpsenabled;

    @NonNull
    public final Button btnLocationTestIsvalidlocation;

    @NonNull
    public final Button btnLocationTestLastloc;

    @NonNull
    public final Button btnLocationTestLatlong;

    @NonNull
    public final Button btnLocationTestStatename;

    @NonNull
    public final Button btnPaymentTestCancelpayment;

    @NonNull
    public final Button btnPaymentTestFetchupiapps;

    @NonNull
    public final Button btnPaymentTestInitsdk;

    @NonNull
    public final Button btnPaymentTestReturnupiapps;

    @NonNull
    public final Button btnStorageTestDBRead;

    @NonNull
    public final Button btnStorageTestDBWrite;

    @NonNull
    public final Button btnStorageTestFileRead;

    @NonNull
    public final Button btnStorageTestFileWrite;

    @NonNull
    public final Button btnStorageTestSPGet;

    @NonNull
    public final Button btnStorageTestSPSet;

    @NonNull
    public final Button btnWebviewTestPhone;

    /**
     * Takes the root followed by the 22 buttons, in the same order bind finds them. The
     * constructor is private, so bind is the only way to create an instance.
     */
    private ActivityModuleTestBinding(@NonNull ScrollView rootView, @NonNull Button btnContactTest,
                                      @NonNull Button btnDownloaderTestDownload, @NonNull Button btnDownloaderTestLoadso,
                                      @NonNull Button btnDownloaderTestUnzip, @NonNull Button btnGApiTestEmail,
                                      @NonNull Button btnLocationTestCheckgpssetting,
                                      @NonNull Button btnLocationTestIsgpsenabled,
                                      @NonNull Button btnLocationTestIsvalidlocation,
                                      @NonNull Button btnLocationTestLastloc, @NonNull Button btnLocationTestLatlong,
                                      @NonNull Button btnLocationTestStatename,
                                      @NonNull Button btnPaymentTestCancelpayment,
                                      @NonNull Button btnPaymentTestFetchupiapps,
                                      @NonNull Button btnPaymentTestInitsdk,
                                      @NonNull Button btnPaymentTestReturnupiapps,
                                      @NonNull Button btnStorageTestDBRead, @NonNull Button btnStorageTestDBWrite,
                                      @NonNull Button btnStorageTestFileRead, @NonNull Button btnStorageTestFileWrite,
                                      @NonNull Button btnStorageTestSPGet, @NonNull Button btnStorageTestSPSet,
                                      @NonNull Button btnWebviewTestPhone) {
        this.rootView = rootView;
        this.btnContactTest = btnContactTest;
        this.btnDownloaderTestDownload = btnDownloaderTestDownload;
        this.btnDownloaderTestLoadso = btnDownloaderTestLoadso;
        this.btnDownloaderTestUnzip = btnDownloaderTestUnzip;
        this.btnGApiTestEmail = btnGApiTestEmail;
        this.btnLocationTestCheckgpssetting = btnLocationTestCheckgpssetting;
        this.btnLocationTestIsgpsenabled = btnLocationTestIsgpsenabled;
        this.btnLocationTestIsvalidlocation = btnLocationTestIsvalidlocation;
        this.btnLocationTestLastloc = btnLocationTestLastloc;
        this.btnLocationTestLatlong = btnLocationTestLatlong;
        this.btnLocationTestStatename = btnLocationTestStatename;
        this.btnPaymentTestCancelpayment = btnPaymentTestCancelpayment;
        this.btnPaymentTestFetchupiapps = btnPaymentTestFetchupiapps;
        this.btnPaymentTestInitsdk = btnPaymentTestInitsdk;
        this.btnPaymentTestReturnupiapps = btnPaymentTestReturnupiapps;
        this.btnStorageTestDBRead = btnStorageTestDBRead;
        this.btnStorageTestDBWrite = btnStorageTestDBWrite;
        this.btnStorageTestFileRead = btnStorageTestFileRead;
        this.btnStorageTestFileWrite = btnStorageTestFileWrite;
        this.btnStorageTestSPGet = btnStorageTestSPGet;
        this.btnStorageTestSPSet = btnStorageTestSPSet;
        this.btnWebviewTestPhone = btnWebviewTestPhone;
    }

    @NonNull
    public static ActivityModuleTestBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so that the code after the block can still read
        // the id of the lookup that failed.
        int id;
        missingId: {
            // First lookup. findChildViewById searches inside the root's children but never
            // matches the root itself, and it returns null for a root that is not a ViewGroup.
            // Such a root therefore fails here, and the message names btn_contact_test.
            id = R.id.btn_contact_test;
            Button btnContactTest = ViewBindings.findChildViewById(rootView, id);
            if (btnContactTest != null) {
                // Each later step runs only if every earlier one succeeded. For example, if the
                // download button is missing, the error names it, and the contact button already
                // found is dropped.
                id = R.id.btn_downloader_test_download;
                Button btnDownloaderTestDownload = ViewBindings.findChildViewById(rootView, id);
                if (btnDownloaderTestDownload != null) {
                    id = R.id.btn_downloader_test_loadso;
                    Button btnDownloaderTestLoadso = ViewBindings.findChildViewById(rootView, id);
                    if (btnDownloaderTestLoadso != null) {
                        id = R.id.btn_downloader_test_unzip;
                        Button btnDownloaderTestUnzip = ViewBindings.findChildViewById(rootView, id);
                        if (btnDownloaderTestUnzip != null) {
                            // If two views share an id, the one in the earliest child subtree
                            // wins, because findChildViewById stops at the first child that
                            // contains a match.
                            id = R.id.btn_gApi_test_email;
                            Button btnGApiTestEmail = ViewBindings.findChildViewById(rootView, id);
                            if (btnGApiTestEmail != null) {
                                // The six location buttons come next, as lookups 6 to 11. A layout
                                // lacking btn_location_test_lastloc, for example, fails on the
                                // ninth lookup after eight successes.
                                id = R.id.btn_location_test_checkgpssetting;
                                Button btnLocationTestCheckgpssetting = ViewBindings.findChildViewById(rootView, id);
                                if (btnLocationTestCheckgpssetting != null) {
                                    id = R.id.btn_location_test_isgpsenabled;
                                    Button btnLocationTestIsgpsenabled = ViewBindings.findChildViewById(rootView, id);
                                    if (btnLocationTestIsgpsenabled != null) {
                                        id = R.id.btn_location_test_isvalidlocation;
                                        Button btnLocationTestIsvalidlocation = ViewBindings.findChildViewById(rootView, id);
                                        if (btnLocationTestIsvalidlocation != null) {
                                            id = R.id.btn_location_test_lastloc;
                                            Button btnLocationTestLastloc = ViewBindings.findChildViewById(rootView, id);
                                            if (btnLocationTestLastloc != null) {
                                                id = R.id.btn_location_test_latlong;
                                                Button btnLocationTestLatlong = ViewBindings.findChildViewById(rootView, id);
                                                if (btnLocationTestLatlong != null) {
                                                    id = R.id.btn_location_test_statename;
                                                    Button btnLocationTestStatename = ViewBindings.findChildViewById(rootView, id);
                                                    if (btnLocationTestStatename != null) {
                                                        // Lookups 12 to 15 cover the four payment buttons.
                                                        // Each step walks the view tree again, so a miss
                                                        // this late has already searched once for every
                                                        // earlier button.
                                                        id = R.id.btn_payment_test_cancelpayment;
                                                        Button btnPaymentTestCancelpayment = ViewBindings.findChildViewById(rootView, id);
                                                        if (btnPaymentTestCancelpayment != null) {
                                                            id = R.id.btn_payment_test_fetchupiapps;
                                                            Button btnPaymentTestFetchupiapps = ViewBindings.findChildViewById(rootView, id);
                                                            if (btnPaymentTestFetchupiapps != null) {
                                                                id = R.id.btn_payment_test_initsdk;
                                                                Button btnPaymentTestInitsdk = ViewBindings.findChildViewById(rootView, id);
                                                                if (btnPaymentTestInitsdk != null) {
                                                                    id = R.id.btn_payment_test_returnupiapps;
                                                                    Button btnPaymentTestReturnupiapps = ViewBindings.findChildViewById(rootView, id);
                                                                    if (btnPaymentTestReturnupiapps != null) {
                                                                        // Lookups 16 to 21 cover the six storage buttons. A
                                                                        // failure here means at least fifteen buttons were
                                                                        // found and then discarded.
                                                                        id = R.id.btn_storage_test_DBRead;
                                                                        Button btnStorageTestDBRead = ViewBindings.findChildViewById(rootView, id);
                                                                        if (btnStorageTestDBRead != null) {
                                                                            id = R.id.btn_storage_test_DBWrite;
                                                                            Button btnStorageTestDBWrite = ViewBindings.findChildViewById(rootView, id);
                                                                            if (btnStorageTestDBWrite != null) {
                                                                                id = R.id.btn_storage_test_FileRead;
                                                                                Button btnStorageTestFileRead = ViewBindings.findChildViewById(rootView, id);
                                                                                if (btnStorageTestFileRead != null) {
                                                                                    id = R.id.btn_storage_test_FileWrite;
                                                                                    Button btnStorageTestFileWrite = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (btnStorageTestFileWrite != null) {
                                                                                        id = R.id.btn_storage_test_SPGet;
                                                                                        Button btnStorageTestSPGet =
                                                                                                ViewBindings.findChildViewById(rootView, id);
                                                                                        if (btnStorageTestSPGet != null) {
                                                                                            id = R.id.btn_storage_test_SPSet;
                                                                                            Button btnStorageTestSPSet =
                                                                                                    ViewBindings.findChildViewById(rootView, id);
                                                                                            if (btnStorageTestSPSet != null) {
                                                                                                // Last of the 22 lookups. The ScrollView cast
                                                                                                // happens only when this lookup succeeds, so a root
                                                                                                // of another type that contains every button throws
                                                                                                // ClassCastException instead of
                                                                                                // NullPointerException.
                                                                                                id = R.id.btn_webview_test_phone;
                                                                                                Button btnWebviewTestPhone = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (btnWebviewTestPhone !=
                                                                                                        null) {
                                                                                                    // Arguments follow the constructor's parameter
                                                                                                    // order. Swapping two Button arguments would still
                                                                                                    // compile but would bind those fields to the wrong
                                                                                                    // views.
                                                                                                    return new ActivityModuleTestBinding((ScrollView) rootView, btnContactTest, btnDownloaderTestDownload, btnDownloaderTestLoadso, btnDownloaderTestUnzip, btnGApiTestEmail, btnLocationTestCheckgpssetting, btnLocationTestIsgpsenabled, btnLocationTestIsvalidlocation, btnLocationTestLastloc, btnLocationTestLatlong, btnLocationTestStatename, btnPaymentTestCancelpayment, btnPaymentTestFetchupiapps, btnPaymentTestInitsdk, btnPaymentTestReturnupiapps, btnStorageTestDBRead, btnStorageTestDBWrite, btnStorageTestFileRead, btnStorageTestFileWrite, btnStorageTestSPGet, btnStorageTestSPSet, btnWebviewTestPhone);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Any failed lookup ends up here. Leaving the labeled block skips the return and leads
            // to the error path.
            break missingId;
        }
        // getResourceName returns the full package:type/entry name for id. For example, a missing
        // phone button is reported by its entry, btn_webview_test_phone.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the only place the missing view is named, because the exception type is
        // the same for all 22 cases.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent and no attachment, so the root's layout params from the XML are not
     * applied.
     */
    @NonNull
    public static ActivityModuleTestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because addView is called on it.
     */
    @NonNull
    public static ActivityModuleTestBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                    boolean attachToParent) {
        // attachToRoot is always false here so that inflate returns the ScrollView itself. With
        // true it would return parent, and bind would be handed the wrong view.
        View root = inflater.inflate(R.layout.activity_module_test, parent, false);
        // Attaching by hand after inflation yields the same tree as attachToRoot true, while the
        // returned view stays the layout root.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing button throws only after the tree has already
        // been added to parent.
        return bind(root);
    }

    /**
     * Returns the ScrollView that bind received, the same object on every call.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }
}
