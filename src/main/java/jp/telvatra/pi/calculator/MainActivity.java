/*
 * Estimates pi by the Monte Carlo method: random integer points fall into a square bitmap that
 * holds a quarter circle whose radius equals the square's side, and four times the share of hits
 * is shown. A daemon Timer ticks every 10 ms and posts addPoint through the Handler, so the
 * counting and drawing run on the main thread. initialize must run before restartSimulation,
 * because it sets the sizes and builds the paints. A run stops itself after 1000 points, and
 * onPause and onResume drop and recreate the timer while keeping the counts.
 */
package jp.telvatra.pi.calculator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    private Handler handler;
    private Button restartButton;
    private ImageView canvasImageView;
    private TextView resultTextView1;
    private TextView resultTextView2;

    private Timer timer;

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint[] paint;

    /**
     * The default is replaced by the screen width in initialize before any bitmap is made.
     */
    private int SIZE_OF_BITMAP = 1440;  // side length of the quadrant bitmap
    private int SIZE_OF_CIRCLE = 20;    // radius of the drawn balls

    /**
     * Shared by addPoint and onResume; countAll never passes 1000, the end of a run.
     */
    private int countHit, countAll;  // hit count, total count
    private Random random;           // pseudo-random generator

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        restartButton = findViewById(R.id.restartButton);
        canvasImageView = findViewById(R.id.canvasImageView);
        resultTextView1 = findViewById(R.id.resultTextView1);
        resultTextView2 = findViewById(R.id.resultTextView2);

        restartButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        restartSimulation();
                    }
                }
        );

        // Made on the main thread, so runnables posted from the timer thread run there too.
        handler = new Handler();

        initialize();
        restartSimulation();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause cancels the timer, so an unfinished run goes on from its counts here.
        if (timer == null && countAll < 1000) {
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            addPoint();
                        }
                    });
                }
            }, 10, 10);
        }
    }

    private void initialize() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        SIZE_OF_BITMAP = metrics.widthPixels;  // height = width
        // For example, a width of 1080 gives a ball radius of 36.
        SIZE_OF_CIRCLE = SIZE_OF_BITMAP / 30;  // radius of a ball = side length / 30

        paint = new Paint[7];

        for (int i = 0; i < paint.length; i++) {
            paint[i] = new Paint();
            // LIGHTEN keeps the lighter value per channel, so overlapping balls never darken what
            // is already drawn.
            paint[i].setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        }

        // "paint[0]" is for lines and missed points
        // "paint[1]", "paint[2]", "paint[3]", "paint[4]", "paint[5]", "paint[6]" are for hit points
        paint[0].setColor(Color.rgb(255, 255, 255));
        paint[0].setStyle(Paint.Style.STROKE);
        paint[0].setStrokeWidth(1);
        paint[1].setColor(Color.argb(127, 255, 255, 0));
        paint[2].setColor(Color.argb(127, 255, 0, 255));
        paint[3].setColor(Color.argb(127, 0, 255, 255));
        paint[4].setColor(Color.argb(127, 0, 0, 255));
        paint[5].setColor(Color.argb(127, 0, 255, 0));
        paint[6].setColor(Color.argb(127, 255, 0, 0));
    }

    private void restartSimulation() {
        // Without this, a restart during a run would leave two timers adding points.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        bitmap = Bitmap.createBitmap(SIZE_OF_BITMAP, SIZE_OF_BITMAP, Bitmap.Config.RGB_565);
        canvas = new Canvas(bitmap);

        canvas.drawRect(0, 0, SIZE_OF_BITMAP - 1, SIZE_OF_BITMAP - 1, paint[0]);
        // The oval is centred on the top-left corner, and 0 to 90 degrees sweeps clockwise from
        // the x axis down to the y axis, which is the only quarter inside the bitmap.
        RectF rectF = new RectF(-SIZE_OF_BITMAP + 1, -SIZE_OF_BITMAP + 1, SIZE_OF_BITMAP - 1, SIZE_OF_BITMAP - 1);
        canvas.drawArc(rectF, 0, 90, false, paint[0]);
        canvasImageView.setImageBitmap(bitmap);

        countHit = countAll = 0;
        // A time-based seed makes each restart give a different sequence.
        random = new Random(System.currentTimeMillis());

        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        addPoint();
                    }
                });
            }
        }, 10, 10);
    }

    private void addPoint() {
        if (countAll < 1000) {
            // Both coordinates fall in 0 to SIZE_OF_BITMAP - 1.
            int x = random.nextInt(SIZE_OF_BITMAP);
            int y = random.nextInt(SIZE_OF_BITMAP);

            // A hit is a point closer to the top-left corner than one side length. For example,
            // with a side of 1080, the point (700, 800) gives sqrt(1130000), about 1063, so it is
            // a hit.
            if (Math.sqrt(x * x + y * y) < SIZE_OF_BITMAP) {
                countHit++;

                // nextInt(6) + 1 picks paint 1 to 6, so hits never use the white stroke paint.
                canvas.drawCircle(x, y, SIZE_OF_CIRCLE, paint[random.nextInt(6) + 1]);
            } else {
                canvas.drawCircle(x, y, SIZE_OF_CIRCLE, paint[0]);
            }

            countAll++;
            canvasImageView.setImageBitmap(bitmap);

            // The quarter circle covers pi/4 of the square. For example, 785 hits out of 1000
            // gives 3.14000. countAll is at least 1 here, so the division is never by zero.
            double pi = 4.0 * countHit / countAll;
            DecimalFormat decimalFormat = new DecimalFormat("0.00000");
            resultTextView1.setText(countHit + "/" + countAll);
            resultTextView2.setText("Pi=" + decimalFormat.format(pi));
        } else {
            // The first tick after the 1000th point stops the timer, and onResume will not start
            // it again for this run.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

}
