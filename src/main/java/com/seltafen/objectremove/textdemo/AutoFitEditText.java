// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.textdemo;

public class AutoFitEditText extends android.widget.EditText { public AutoFitEditText(android.content.Context c, android.util.AttributeSet a) { super(c, a); } }
