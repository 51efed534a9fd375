/*
 * Shows a four-column grid of event cells with a clock set to the Asia/Kolkata zone. Once the
 * RecyclerView has been laid out, it sizes each cell to a quarter of the width and half of the
 * height, builds the adapter once, and removes its layout listener. When there are more than eight
 * events, a delayed task on postHandler waits 8 seconds and then hands the timer, handler, layout
 * manager and list size to TvBirthDayModelFragment.runScrollTimer. onDetach cancels both the
 * pending start and the timer.
 */
package in.briraro.Fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextClock;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import in.briraro.Adaptor.TvEventRecyclerViewAdapter;
import in.briraro.R;
import in.briraro.models.TvBirthdayModel;
import in.briraro.models.TvEventModel;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.Timer;

public class TvEventFragment extends Fragment {
    /**
     * Placeholder sizes. The first layout pass overwrites them before any adapter exists.
     */
    int gridHeight = 100, gridWidth = 100;
    Context context;
    static boolean reverse;
    private static final String ARG_COLUMN_COUNT = "column-count";
    RecyclerView recyclerView;
    ArrayList<TvEventModel> eventList;
    GridLayoutManager gridLayoutManager;
    /**
     * One Timer per fragment instance. It is shared with the scroll routine and cancelled in
     * onDetach.
     */
    Timer timer = new Timer();
    ArrayList<TvBirthdayModel> birthdayList;
    Handler handler, postHandler;
    TextClock time;
    TvEventRecyclerViewAdapter adaptor;
    /** For a recreated board: empty lists, until the board's next fetch replaces this fragment. */
    public TvEventFragment() {
        this(new ArrayList<>(), new ArrayList<>());
    }

    /**
     * This constructor leaves birthdayList null, so the scroll start checks for null before
     * reading its size.
     */
    public TvEventFragment(ArrayList<TvEventModel> eventList) {
        this.eventList = eventList;
    }


    public TvEventFragment(ArrayList<TvEventModel> eventList, ArrayList<TvBirthdayModel> birthdayList) {
        this.eventList = eventList;
        this.birthdayList = birthdayList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // This is kept separate from handler so onDetach can drop only the pending 8-second start.
        postHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tvevent_list, container, false);
        recyclerView = view.findViewById(R.id.list);
        time = view.findViewById(R.id.time);
        String timeZone = TimeZone.getTimeZone("Asia/Kolkata").getID();
        time.setTimeZone(timeZone);
        context = view.getContext();

        gridLayoutManager = new GridLayoutManager(context, 4){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                    private static final float SPEED = 100f;
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // The returned value is milliseconds per pixel. At 320 dpi it gives
                        // 100/320 = 0.3125 ms, so a 1000 px scroll takes about 312 ms.
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Four columns across and two rows down fill the view with eight cells. For
                // example, a 1920x800 list gives cells of 480x400.
                gridWidth = recyclerView.getWidth()/4;
                gridHeight = recyclerView.getHeight()/2;

                // The adapter is created only here, after the real size is known, so nothing is
                // shown before the first layout.
                adaptor = new TvEventRecyclerViewAdapter(eventList,new int[]{gridWidth,gridHeight});
                recyclerView.setAdapter(adaptor);

                // Removing the listener keeps later layout passes from building a new adapter each
                // time. The older method name covers API levels below Jelly Bean.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                else{
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Eight or fewer events all fit in the 4x2 grid, so no scroll is started.
        if(eventList.size() > 8)
            postHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This passes true only when a birthday list exists and is non-empty.
                    TvBirthDayModelFragment.runScrollTimer(timer,handler,gridLayoutManager,eventList.size(),recyclerView,birthdayList!= null && birthdayList.size() > 0);
                }
            },8000);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A cancelled Timer cannot be scheduled again. This fragment instance cannot restart the
        // scroll after detaching, so the pending start goes too.
        postHandler.removeCallbacksAndMessages(null);
        timer.cancel();
    }

}
