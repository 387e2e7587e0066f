/*
 * Loads a SharedState from a file store, falling back to a default. loadState reads bytes under
 * the key from keyFlag, parses them with configParser, unwraps the parsed state, and keeps
 * defaultState if any stage yields a Failure. Before returning it wraps a RefreshTask for this
 * collector in a RefreshRunner and passes it on. fileStore must be a FileCache, as it is cast to
 * one.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.NoWhenBranchMatchedException;

public final class SignalsCollector {

    public final FileStore fileStore;

    public final ConfigParser configParser;

    public final SharedState defaultState;

    public final FeatureFlags keyFlag;

    public final ResultPair resultPair;

    public SignalsCollector(ResultPair resultPair, FileStore fileStore, ConfigParser configParser, SharedState defaultState, FeatureFlags keyFlag) {
        this.resultPair = resultPair;
        this.fileStore = fileStore;
        this.configParser = configParser;
        this.defaultState = defaultState;
        this.keyFlag = keyFlag;
    }

    // Loads the stored state, falling back to the default state when reading or parsing fails
    public final SharedState loadState() {
        String key = this.keyFlag.value();
        ProbeState result = ((FileCache) this.fileStore).read(key);
        boolean isOk = result instanceof Ok;
        SharedState defaultState = this.defaultState;
        // state starts as the default and is replaced only if every stage yields Ok.
        Object state = defaultState;
        if (isOk) {
            byte[] bytes = (byte[]) ((Ok) result).value;
            // The default state is passed to the parser too; a failed read skips this step, so
            // result stays a Failure through the later stages.
            result = this.configParser.parse(bytes, defaultState);
        } else if (!(result instanceof Failure)) {
            // A result that is neither Ok nor Failure throws NoWhenBranchMatchedException; the
            // same check follows each later stage.
            throw new NoWhenBranchMatchedException();
        }
        if (result instanceof Ok) {
            // Unwraps the ParsedConfig to its state and rewraps it in Ok, so the next stage sees a
            // plain SharedState.
            SharedState parsed = ((ParsedConfig) ((Ok) result).value).state;
            result = new Ok(parsed);
        } else if (!(result instanceof Failure)) {
            throw new NoWhenBranchMatchedException();
        }
        if (result instanceof Ok) {
            state = ((Ok) result).value;
        } else if (!(result instanceof Failure)) {
            throw new NoWhenBranchMatchedException();
        }
        SharedState loaded = (SharedState) state;
        // This step runs after the state is chosen and does not affect the returned value, e.g. a
        // failed read still returns defaultState and still reaches here.
        RefreshTask task = new RefreshTask(this);
        androidx.camera.video.s.g(com.facebook.yoga.b_2.c(new RefreshRunner(task)));
        return loaded;
    }
}
