/*
 * Holds one final CompleteCallback reference, set at construction.
 */
package picture.gallery;

public final class FragmentRef {
    public final CompleteCallback fragment;

    public FragmentRef(CompleteCallback completeCallback) {
        this.fragment = completeCallback;
    }
}
