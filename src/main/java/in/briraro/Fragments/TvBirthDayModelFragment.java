/*
 * Shows birthdays on a TV board as a four-column grid, where each cell is a quarter of the list's
 * width and half its height, so two rows of four fill the screen. onCreate makes the handlers.
 * onCreateView sets up a slowed grid scroller and creates the adapter after the list's first
 * layout. When there are more than eight birthdays, it also starts runScrollTimer eight seconds
 * later. The timer pages forward and then back every eight seconds, and the static reverse flag
 * carries the direction between ticks. onDetach cancels the pending start and the timer.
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

import in.briraro.R;
import in.briraro.models.TvBirthdayModel;
import in.briraro.models.TvEventModel;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class TvBirthDayModelFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private OnListFragmentInteractionListener mListener;
    MyTvBirthDayModelRecyclerViewAdapter adaptor;
    RecyclerView recyclerView;
    Handler postHandler;
    GridLayoutManager gridLayoutManager;
    Context context;
    /**
     * Placeholder cell sizes, replaced by the measured ones once the list has been laid out.
     */
    int gridHeight = 100;
    int gridWidth = 100;
    Timer timer = new Timer();
    Handler handler;
    /**
     * Static, so the direction is shared by every instance of this fragment; it turns false again
     * whenever the first visible item is position 0.
     */
    static boolean reverse = false;
    ArrayList<TvEventModel> eventList;
    ArrayList<TvBirthdayModel> birthdayList;
    TextClock time;

    /** For a recreated board: empty lists, until the board's next fetch replaces this fragment. */
    public TvBirthDayModelFragment() {
        this(new ArrayList<>(), new ArrayList<>());
    }

    public TvBirthDayModelFragment(ArrayList<TvBirthdayModel> birthdayList, ArrayList<TvEventModel> eventList) {
        this.eventList = eventList;
        this.birthdayList = birthdayList;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        postHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tvbirthdaymodel_list, container, false);
        recyclerView = view.findViewById(R.id.list);
        time = view.findViewById(R.id.time);
        // The clock always shows Asia/Kolkata time, whatever zone the device is set to.
        String tzName = TimeZone.getTimeZone("Asia/Kolkata").getID();
        time.setTimeZone(tzName);
        context = view.getContext();
        // Four columns match the width divided by 4 below, and every smooth scroll uses the slower
        // scroller.
        gridLayoutManager = new GridLayoutManager(context, 4) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(context) {
                    private static final float SPEED = 100;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // The result is milliseconds per pixel: at 320 dpi, 100 / 320 is about
                        // 0.31 ms, so 1000 pixels take about 312 ms, four times slower than
                        // LinearSmoothScroller's default of 25 per dpi.
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter needs the list's measured size, so it is created on the first global layout
        // rather than in onCreateView.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                gridWidth = recyclerView.getWidth() / 4;
                gridHeight = recyclerView.getHeight() / 2;
                adaptor = new MyTvBirthDayModelRecyclerViewAdapter(birthdayList, mListener, new int[]{gridWidth, gridHeight});
                recyclerView.setAdapter(adaptor);
                // The listener removes itself, so the adapter is created only once; the older
                // method name is needed below Jelly Bean.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
        // Eight cells, two rows of four, fit on screen, so the timer only starts when there are
        // more birthdays than that.
        if (birthdayList.size() > 8) {
            postHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runScrollTimer(timer, handler, gridLayoutManager, birthdayList.size(), recyclerView, eventList != null && eventList.size() > 0);
                }
            }, 8000);
        }
        return view;
    }


    /**
     * The first tick runs at once and later ones every 8 seconds; each tick is posted to handler
     * so the grid is read and scrolled on that handler's thread.
     */
    public static void runScrollTimer(Timer timer, Handler handler, GridLayoutManager gridLayoutManager, int size, RecyclerView recyclerView, boolean hasEvents) {

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int lastPos = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                        int startPos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                        if (startPos == 0) {
                            reverse = false;
                        }
                        // With 20 items and last visible 7, the target is 15; from 15, 23 would
                        // pass the end, so the target becomes 20 - 15 - 1 + 15 = 19, the last
                        // item.
                        if (!reverse && size - 1 != lastPos && size - lastPos > 0) {
                            int totalFurther = size - 1;
                            int scrollBy = lastPos + 8;
                            if (totalFurther - scrollBy >= 0) {
                                scrollToPosition(scrollBy, recyclerView);
                            } else {
                                scrollBy = size - lastPos - 1;
                                scrollBy = lastPos + scrollBy;
                                scrollToPosition(scrollBy, recyclerView);
                            }
                        } else if (startPos != 0) {
                            // Once the end has been reached, a board that also has events stops
                            // scrolling here after one last backward step.
                            if (hasEvents)
                                timer.cancel();
                            reverse = true;
                            int scrollBy = lastPos - 15;

                            if (scrollBy >= 0) {
                                int diff = lastPos - startPos;
                                // With last visible 19 and first visible 12, 19 - 15 = 4 and the
                                // gap is 7, so the target is 11; a negative result goes straight
                                // to 0.
                                scrollBy = diff != 8 ? scrollBy + diff : scrollBy;
                                scrollToPosition(scrollBy, recyclerView);
                            } else {
                                scrollToPosition(0, recyclerView);
                            }
                        } else {
                            // The first item is visible and there is nowhere forward to go, so the
                            // timer stops.
                            timer.cancel();

                        }
                    }
                });
            }
        }, 0, 8000);

    }

    private static void scrollToPosition(final int position, final RecyclerView recyclerView) {
        // The scroll is posted to the list's own queue rather than run inside the handler's
        // runnable.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(position);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, because the adapter receives mListener; any other
        // host throws here.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Drop the pending timer start so it cannot run on the cancelled timer
        if (postHandler != null) {
            postHandler.removeCallbacksAndMessages(null);
        }
        timer.cancel();
    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(ArrayList<TvBirthdayModel> birthdayList);
    }
}
