package ixtemex;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * Class represents settings form for choosing sound and speed
 */

public class SettingsForm extends Form implements CommandListener {
    private static SettingsForm instance = null;
    private Command backCommand = new Command("Back", Command.BACK, 1);
    private static int speedIndex = 0;
    private Gauge speedGauge;
    private ChoiceGroup soundChoice;
    private static String[] soundOptions = {"On", "Off"};
    private static int[] speedValues = {32, 16, 8, 4, 2, 1};

    /**
     * Opening the form pauses the game; the newest form becomes the static instance the getters
     * read.
     */
    public SettingsForm() {
        super("Settings");
        GameCanvas.pause();
        boolean soundOn = isSoundOn();  // the choice of the previous form, if any
        instance = this;
        append(soundChoice = new ChoiceGroup("Sound", Choice.EXCLUSIVE, soundOptions, null));
        soundChoice.setSelectedIndex(soundOn ? 0 : 1, true);
        append(speedGauge = new Gauge("Speed", true, speedValues.length - 1, speedIndex));
        speedGauge.setValue(speedIndex);
        addCommand(backCommand);
        setCommandListener(this);
    }

    // static property to query if the choice of sound is on
    public static boolean isSoundOn() {
        // Before any form exists, sound counts as on.
        boolean result = true;
        if (instance != null)
            result = instance.soundChoice.getSelectedIndex() == 0;
        return result;
    }

    // getter for chosen speed
    public static int getSpeed() {
        // Gauge values 0..5 index speedValues, e.g. 0 gives 32 and 5 gives 1. Once a form exists,
        // its gauge is the speed: each call copies it into speedIndex, and increaseSpeed steps
        // the gauge too.
        if (instance != null)
            speedIndex = instance.speedGauge.getValue();
        return speedValues[speedIndex];
    }

    public void commandAction(Command c, Displayable displayable) {
        if (c == backCommand) {
            IxtemexMIDlet.getDisplay().setCurrent(GameCanvas.getInstance());
            GameCanvas.resume();
        }
    }

    /**
     * Stops at the last index, 5. An open form's gauge takes the step, since getSpeed reads it.
     */
    public static void increaseSpeed() {
        if (speedIndex < speedValues.length - 1)
            speedIndex++;
        if (instance != null)
            instance.speedGauge.setValue(speedIndex);
    }
}
