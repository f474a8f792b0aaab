/*
 * Runs one Board game on an MIDP canvas. A thread running run() waits on the board for the
 * configured delay, steps it while neither paused nor ended, and asks for repaints. Commands and
 * key presses change the paused and ended flags that the loop reads. Exit saves the board's
 * percent through the MIDlet before leaving. Painting goes through an offscreen image when the
 * device does not double buffer. Because pause and resume use the static instance, a canvas must
 * be constructed before they are called.
 */
package ixtemex;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements CommandListener, Runnable{
    private boolean doubleBuffered = true;
    private Image buffer;
    
    /**
     * Set by the constructor, so it refers to the most recently built canvas.
     */
    private static GameCanvas instance;

    private Board board;

    private boolean ended = false;
    private boolean paused = false;

    private Command pauseCommand =new Command("Pause", Command.BACK,1);
    private Command restartCommand =new Command("Restart", Command.SCREEN,1);
    private Command resetCommand =new Command("Reset", Command.SCREEN,1);
    private Command resumeCommand =new Command("Resume", Command.SCREEN,1);
    private Command settingsCommand =new Command("Settings", Command.SCREEN,1);
    private Command exitCommand = new Command("Exit", Command.EXIT, 1);

    public GameCanvas(){
        addCommand(restartCommand);
        addCommand(resetCommand);
        addCommand(resumeCommand);
        addCommand(settingsCommand);
        addCommand(exitCommand);
        addCommand(pauseCommand);

        setCommandListener(this);

        instance = this;
        
        board = new Board(this, getWidth(), getHeight());

        // The buffer exists only in this case; paint relies on doubleBuffered being false only
        // when buffer is non-null.
        if (!isDoubleBuffered()) {
            buffer = Image.createImage(getWidth(), getHeight());
            doubleBuffered = false;
        }
    }

    public static GameCanvas getInstance(){
        return instance;
    }

    public static void pause(){
        instance.paused = true;
    }

    public static void resume(){
        instance.paused = false;
    }

    public void commandAction(Command c, Displayable d) {
        if(c == exitCommand){
            paused = false;
            ended = true;
            exitGame();
        }else if (c == pauseCommand) {
            // This is a toggle, so pressing Pause after gameOver clears paused while ended stays
            // true, and the run loop then leaves and exits.
            paused = !paused;
        }else if (c == resumeCommand) {
            resume();
        }else if(c == restartCommand || c == resetCommand){
            paused = false;
            ended = false;
            // Restart calls increaseSpeed before resetting; Reset keeps the current speed and
            // passes true to board.reset.
            if(c != resetCommand) { SettingsForm.increaseSpeed();
                System.out.println("delay="+SettingsForm.getSpeed());
            }

            board.reset(c == resetCommand);
        }else if(c == settingsCommand){
            Display.getDisplay(IxtemexMIDlet.getInstance()).setCurrent(new SettingsForm());
        }
    }

    public void gameOver(){
        ended = true;
        paused = true;

        if (SettingsForm.isSoundOn()) {
            AlertType.CONFIRMATION.playSound(IxtemexMIDlet.getDisplay());
        }
    }

    public boolean isPaused(){
        return paused;
    }

    public boolean isEnded(){
        return ended;
    }

    public void paint(Graphics g) {
        Graphics og = null;

        // The board draws into the offscreen image, which is then copied to the screen at 0,0 in
        // one call.
        if (!doubleBuffered) {
            og = g;
            g = buffer.getGraphics();
        }

        board.paint(g);

        if (!doubleBuffered) {
            og.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }

    protected void keyPressed(int keyCode) {
        // Keys are ignored while paused, and gameOver also sets paused, so input stops after a
        // game ends.
        if (!paused)
            board.handleKey(getKeyName(keyCode), keyCode);
    }

    private synchronized void exitGame(){
        // Exit and the end of the run loop both come here; only the first saves and leaves.
        if (IxtemexMIDlet.getInstance().gameThread == null)
            return;
        try
        {
            IxtemexMIDlet.getInstance().saveScore(board.getPercent());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        IxtemexMIDlet.getInstance().exitApp();
    }

    public void run() {
        while (true) {
            try {
                // Runs until ended is true while paused is false; gameOver sets both, so the board
                // keeps repainting until Restart clears them or toggling Pause clears paused,
                // which leads to exitGame. An ended game is not stepped, so no new collision
                // pauses it again on the way out.
                while (!ended || paused) {
                    // Holding the board's monitor is required for board.wait; the wait serves as
                    // the frame delay, and a notify on board can end it early.
                    synchronized(board) {
                        int delay = SettingsForm.getSpeed();

                        board.wait(delay);
                        if (!paused && !ended) board.update();

                        repaint();
                    }
                }
                exitGame();
                break;
            } catch (InterruptedException e) {
                // interrupted: keep running the game loop
            }
        }
    }
}
