// Stand-in for the pull-to-refresh UI library (not served by a registry): the text of a refresh
// indicator that callers may change.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
