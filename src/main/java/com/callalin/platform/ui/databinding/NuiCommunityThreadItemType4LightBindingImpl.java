/*
 * Fills one thread row from the thread and author variables. setThread and setThreadAuthor each
 * set their own dirty bit and request a rebind, and invalidateAll sets a third. executeBindings
 * reads and clears those bits under the lock, derives visibilities and texts, and writes only the
 * views whose inputs changed. Nothing is observed inside the thread object, so changes to its
 * fields show only after setThread is called again.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityBindingAdapter;
import com.callalin.platform.ui.community.models.NUICommunityThread;

public class NuiCommunityThreadItemType4LightBindingImpl extends NuiCommunityThreadItemType4LightBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids for the three views without binding expressions map to slots 8 to 10; the
        // constructor reads slots 0 to 7 as the root and the seven views that receive values.
        sViewsWithIds.put(R.id.icon_layout, 8);
        sViewsWithIds.put(R.id.thread_author_layout, 9);
        sViewsWithIds.put(R.id.separator, 10);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiCommunityThreadItemType4LightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 11-slot array holding the root plus the ten views passed to the
        // base constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private NuiCommunityThreadItemType4LightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable is registered, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.boardTitle.setTag(null);
        this.date.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mediaIcon.setTag(null);
        this.pictureIcon.setTag(null);
        this.surveyIcon.setTag(null);
        this.threadBorder.setTag(null);
        this.threadTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 forces every branch of executeBindings; 0x1 is the thread and 0x2 the
                // author.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts BR.thread and BR.threadAuthor; any other id returns false, and a value of the
        // wrong type fails its cast.
        if (BR.thread == variableId) {
            setThread((com.callalin.platform.ui.community.models.NUICommunityThread) variable);
        }
        else if (BR.threadAuthor == variableId) {
            setThreadAuthor((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setThread(@Nullable com.callalin.platform.ui.community.models.NUICommunityThread Thread) {
        this.mThread = Thread;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.thread);
        super.requestRebind();
    }
    public void setThreadAuthor(@Nullable java.lang.String ThreadAuthor) {
        this.mThreadAuthor = ThreadAuthor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.threadAuthor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NUICommunityThread thread = mThread;
        java.lang.String threadAuthor = mThreadAuthor;
        java.lang.String threadType = null;
        java.lang.String threadCreateDate = null;
        int threadGoneThreadVISIBLE = 0;
        int surveyIconVisibility = 0;
        boolean threadTypeNotSurvey = false;
        boolean hasPicture = false;
        boolean hasVideo = false;
        int mediaIconVisibility = 0;
        int pictureIconVisibility = 0;

        // Mask 0x5 means the thread changed or a full rebind was requested; everything derived
        // from the thread is computed only then.
        if ((dirtyFlags & 0x5L) != 0) {
            // read thread != null
            boolean threadJavaLangObjectNull = (thread) != (null);

            if((dirtyFlags & 0x5L) != 0) {
                if(threadJavaLangObjectNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

            if (thread != null) {
                threadType = thread.getThreadType();
                threadCreateDate = thread.getCreateDate();
            }
            // A null thread hides the border, title, board title and date views, and any non-null
            // thread shows them.
            threadGoneThreadVISIBLE = ((threadJavaLangObjectNull) ? (View.VISIBLE) : (View.GONE));

            // read threadType.equals(Thread.Type.SURVEY.name())
            boolean threadTypeEqualsSURVEYName = false;
            // Compares against the enum constant's name with case-sensitive equals, so a type
            // string differing in case counts as not a survey, and a null type also counts as not
            // a survey.
            if (threadType != null) {
                threadTypeEqualsSURVEYName = threadType.equals(NUICommunityThread.Type.SURVEY.name());
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if(threadTypeEqualsSURVEYName) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            surveyIconVisibility = ((threadTypeEqualsSURVEYName) ? (View.VISIBLE) : (View.GONE));
            threadTypeNotSurvey = !threadTypeEqualsSURVEYName;
            if((dirtyFlags & 0x5L) != 0) {
                // A non-survey thread sets 0x400 and 0x4000, the bits that let the video and
                // picture counts be read below; a survey sets neither.
                if(threadTypeNotSurvey) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x2000L;
                }
            }
        }

        // pictures and videos are only checked for threads that are not surveys
        if ((dirtyFlags & 0x4000L) != 0 && ((thread != null) ? thread.getPictureCount() : 0) > 0) {
            hasPicture = true;
        }
        // As with pictures, a null thread reads as a count of 0 and leaves hasVideo false.
        if ((dirtyFlags & 0x400L) != 0 && ((thread != null) ? thread.getVideoCount() : 0) > 0) {
            hasVideo = true;
        }

        if ((dirtyFlags & 0x5L) != 0) {
            // Forces both flags off for surveys, so a survey thread never shows the picture or
            // video icon. For example, a non-survey thread with 3 pictures and 0 videos gets the
            // picture icon VISIBLE and the media and survey icons GONE, while a survey with 3
            // pictures shows only the survey icon.
            if (!threadTypeNotSurvey) {
                hasVideo = false;
                hasPicture = false;
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(hasVideo) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(hasPicture) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            mediaIconVisibility = ((hasVideo) ? (View.VISIBLE) : (View.GONE));
            pictureIconVisibility = ((hasPicture) ? (View.VISIBLE) : (View.GONE));
        }

        // The author text goes into boardTitle whenever the author changed or a full rebind runs,
        // whether or not a thread is set.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.boardTitle, threadAuthor);
        }
        // When only the author changed, this block is skipped and every visibility from the
        // previous pass remains.
        if ((dirtyFlags & 0x5L) != 0) {
            this.boardTitle.setVisibility(threadGoneThreadVISIBLE);
            this.date.setVisibility(threadGoneThreadVISIBLE);
            NUICommunityBindingAdapter.setDateText(this.date, threadCreateDate);
            this.mediaIcon.setVisibility(mediaIconVisibility);
            this.pictureIcon.setVisibility(pictureIconVisibility);
            this.surveyIcon.setVisibility(surveyIconVisibility);
            this.threadBorder.setVisibility(threadGoneThreadVISIBLE);
            this.threadTitle.setVisibility(threadGoneThreadVISIBLE);
            // The whole thread object, which may be null, is passed to the adapter for the title
            // text.
            NUICommunityBindingAdapter.setThreadWithHeadline(this.threadTitle, thread);
        }
    }
    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
