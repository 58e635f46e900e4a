/*
 * Prompts the user for an app rating, then routes by the chosen star count to an in-app feedback
 * screen or to the store listing. The constructor builds the views once. Picking a star sets
 * currentStage and redraws titles, text and visibility through updateStage, and onClick reads
 * currentStage to decide what the yes and no buttons do. Each button path records, through
 * AppPrefs.hideRateUsForDays, how long the prompt stays hidden, and every dismissal records a
 * further one-day value.
 */
package android.core.compat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.core.compat.activity.FeedbackActivity;
import android.core.compat.adapter.RateStarsAdapter;
import android.core.compat.app.App;
import android.core.compat.util.AppPrefs;
import android.core.compat.widget.RecyclerViewNoBugLinearLayoutManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telritix.hookupmeet.R;

/**
 * The dialog has three stages, chosen in updateStage. 0 asks for a rating, 1 offers feedback and 2
 * offers a store review. The field currentStage holds the stage the buttons act on.
 */
public class RateUsStarDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Used both for string lookups and for starting activities, so it must be able to start them,
     * for example an activity.
     */
    private Context context;
    private TextView titleText;
    private TextView contentText;
    private Button yesButton;
    private Button noButton;
    private RecyclerView starList;
    private FrameLayout bottomLayout;

    /**
     * Body text for stage 0; defaults to a string resource and can be replaced with setMatchText.
     */
    private String matchText;
    private int currentStage = 0;
    private RateStarsAdapter starAdapter;

    public RateUsStarDialog(Context context) {
        super(context, R.style.StarsDialog);
        this.context = context;
        initViews();
    }

    private void setUpStarList() {
        // A horizontal layout manager puts the stars in a single row.
        LinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        starList.setLayoutManager(manager);

        starAdapter = new RateStarsAdapter(context);
        starAdapter.setOnItemClickListener(new RateStarsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int rating) {
                // The adapter's rating decides the stage: values below 4 go to feedback (stage 1),
                // and 4 or more go to review (stage 2). For example, rating 3 gives feedback and
                // rating 4 gives review.
                if (rating < 4) {
                    currentStage = 1;
                } else {
                    currentStage = 2;
                }
                updateStage(currentStage);
            }
        });
        starList.setAdapter(starAdapter);
    }

    private void initViews() {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View layoutView = layoutInflater.inflate(R.layout.dialog_rate_us_star, null);
        setContentView(layoutView);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The window takes 80% of the screen width; on a 1080 px wide screen that is 864 px.
        lp.width = (int) (0.8 * context.getResources().getDisplayMetrics().widthPixels);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);

        // findViewById on the dialog works here only because setContentView has already run.
        bottomLayout = (FrameLayout) findViewById(R.id.fl_bottom);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);

        noButton = (Button) findViewById(R.id.btn_no);
        yesButton = (Button) findViewById(R.id.btn_yes);
        starList = (RecyclerView) findViewById(R.id.rv_stars);

        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);

        matchText = context.getString(R.string.you_have_got_a_mutual_match);
        yesButton.getPaint().setFakeBoldText(true);

        // This must run before updateStage(0), which calls starAdapter.setEnabled and would hit a
        // null adapter otherwise.
        setUpStarList();
        // The dialog starts in stage 0 with currentStage still 0, so button clicks do nothing until
        // a star is picked.
        updateStage(0);
    }

    private void updateStage(int stage) {
        switch (stage) {
            case 0:
                // The title format receives the app name with "?" appended.
                titleText.setText(String.format(context.getString(R.string.How_would_you_rate), context.getString(R.string.app_name) + "?"));
                contentText.setText(matchText);
                contentText.setTextColor(ContextCompat.getColor(App.getInstance(), com.telritix.hookupmeet.R.color.text_color_vice));
                starList.setVisibility(View.VISIBLE);
                // The button bar stays hidden until a rating moves the dialog to stage 1 or 2.
                bottomLayout.setVisibility(View.GONE);
                starAdapter.setEnabled(true);
                break;
            case 1:
                titleText.setText(R.string.Can_you_tell_us_how_we_could_improve);
                contentText.setText(context.getString(R.string.Your_feedback_is_very_important));
                contentText.setTextColor(ContextCompat.getColor(App.getInstance(), com.telritix.hookupmeet.R.color.text_color_vice));
                starList.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                yesButton.setText(R.string.label_yes);
                // Disabling the adapter stops a second tap from changing the rating once a stage
                // is chosen.
                starAdapter.setEnabled(false);
                break;
            case 2:
                titleText.setText(R.string.Thanks_we_like_you_too);
                contentText.setText(String.format(context.getString(R.string.There_is_no_better_way_to_share_your_love), context.getString(R.string.app_name)));
                contentText.setTextColor(ContextCompat.getColor(App.getInstance(), com.telritix.hookupmeet.R.color.text_color_vice));
                // In stage 2 the stars stay on screen but disabled, so the chosen rating remains
                // visible above the Review button.
                starList.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                yesButton.setText(R.string.Review);
                starAdapter.setEnabled(false);
                break;

            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // This runs after the flag value set in onClick. On those paths hideRateUsForDays is
        // called twice, first with 30 or 7 and then with 1.
        super.dismiss();
        AppPrefs.hideRateUsForDays(1);
    }

    /**
     * Writes straight to contentText whatever the current stage, so a call after a star is picked
     * replaces that stage's body text.
     */
    public void setMatchText(String matchText) {
        this.matchText = matchText;
        this.contentText.setText(matchText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stage 0 matches no case, so clicks made before a star is chosen are dropped.
        switch (currentStage) {
            case 1:
                // In stage 1 the 30-day value is recorded before either button is checked, so it
                // applies to both no and yes.
                AppPrefs.hideRateUsForDays(30);
                if (id == R.id.btn_no) {
                    dismiss();
                } else if (id == R.id.btn_yes) {
                    context.startActivity(new Intent(context, FeedbackActivity.class));
                    dismiss();
                }
                break;
            case 2:
                // Declining the review in stage 2 records 7 days and still opens the feedback
                // screen.
                if (id == R.id.btn_no) {
                    AppPrefs.hideRateUsForDays(7);
                    context.startActivity(new Intent(context, FeedbackActivity.class));
                    dismiss();
                } else if (id == R.id.btn_yes) {
                    try {
                        AppPrefs.hideRateUsForDays(30);
                        // Builds a market: URI from this app's package name, which a store app
                        // resolves to the app's listing.
                        String marketUrl = "market://details?id="
                                + context.getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(marketUrl));
                        // NEW_TASK lets the store open from a non-activity context.
                        intent
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // Reached only if startActivity did not throw. When no app handles the
                        // market URI, the exception is swallowed: the dialog stays open with 30
                        // days already recorded.
                        dismiss();
                    } catch (Exception e) {
                        // 打开应用市场失败时忽略
                    }
                }
                break;
        }
    }
}
