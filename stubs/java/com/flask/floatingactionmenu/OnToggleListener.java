// Stand-in for QuadFlask's FloatingActionMenu OnToggleListener (no registry serves the library).
// As in the library, it is told the state the button had before the toggle.
package com.flask.floatingactionmenu;

public interface OnToggleListener {
    void onToggle(boolean isOn);
}
