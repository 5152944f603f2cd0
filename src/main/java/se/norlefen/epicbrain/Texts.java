/*
 * Holds the game's user-visible strings as public static fields, which screens such as LevelItem
 * read directly. None is final, so any code can replace a string at run time, and later reads see
 * the new text. Line breaks are written into the strings as \n, and several fields are fragments
 * meant to be joined with numbers or with other strings.
 */
package se.norlefen.epicbrain;

public final class Texts {
	/*************************
	Constants
	*************************/
	public static String[] tips = {
			"TIP:\nThe orange enigmas are the most\ndifficult ones.",
			"TIP:\nGo to Options (0) to activate\nthe GUEST MODE.",
			"TIP:\nDon't forget to breathe.",
			"TIP:\nDon't forget to read the instructions\non the \"Home Screen\".",
			"TIP:\nGo to \"Options (0)\" or\n\"Settings/About\" to see\nwhich medals/titles\nyou have won.",
			"TIP:\nYou can repeat the hint text\nby choosing \"Options (0)\"\nwhen playing.",
			"TIP:\nYou can always send a free demo to a friend via \"Tip a friend\".",
	};
	public static String homeTitle = "Home";
	public static String playButton = "Play Epic Brain";
	public static String collectMedals = "Collect Medals";
	public static String epicChallenges = "Epic Challenges";
	public static String instructions = "Instructions";
	public static String settingsAbout = "Settings/About";
	public static String tipAFriend = "Tip a friend";
	/**
	 * Command labels carry a key digit in parentheses: four of them use 0 and selectCommand uses
	 * 9. Tips and other texts quote "Options (0)" literally, so changing optionsCommand leaves
	 * those texts out of step.
	 */
	public static String exitCommand = "Exit (0)";
	public static String homeCommand = "Home (0)";
	public static String optionsCommand = "Options (0)";
	public static String selectCommand = "Select (9)";
	public static String backCommand = "Back (0)";
	public static String continueLabel = "Continue";
	/**
	 * The \n breaks fix where each line ends, so longer or translated text needs its breaks placed
	 * by hand.
	 */
	public static String challengeDescription = "Challenge yourself with a mix of\nnormal and hard enigmas, and see\nhow far you can go";
	public static String gameSettings = "Game Settings";
	public static String gameSettingsDescription = "Customize your Epic Brain game";
	public static String timeChallenge = "Time Challenge";
	public static String pointsChallenge = "Points Challenge";
	public static String epicBrainTwo = "Epic Brain 2";
	public static String memoryChallenge = "Memory Challenge";
	public static String specialChallenge = "Special Challenge";
	public static String timeChallengeHint = "How fast can you do it?";
	public static String pointsChallengeHint = "How many points can you get?";
	public static String memoryChallengeHint = "See the enigmas ONLY ONCE! Crazy!";
	public static String advanceHint = "Advance from Open Mind to Epic Brain";
	public static String epicChallengesHint = "Three Epic Challenges for your pleasure";
	/**
	 * Ends in a colon because hint text is shown after it.
	 */
	public static String drEpicHintLabel = "Dr Epic HINT:";
	public static String showEnigma = "Show Enigma";
	public static String howToPlay = "How to Play";
	public static String hints = "Hints";
	public static String controls = "Controls";
	public static String nextEnigma = "Next Enigma";
	public static String tryAgain = "Try again";
	public static String areYouSure = "Are you sure?";
	public static String result = "Result";
	public static String welcomeText = "WELCOME TO EPIC BRAIN";
	public static String welcomeBody = "Epic Brain is a system of specially designed, graphic puzzles.\n\nRefreshments for your mind, pleasant workout for your thoughts and elegant starters for creativity.";
	public static String howToPlayTitle = "HOW TO PLAY";
	/**
	 * The five figures described here match the five positions that GameSession shuffles for each
	 * enigma.
	 */
	public static String howToPlayBody = "Each puzzle consists of five figures, presented one after the other.\n\nFour of the figures are related in some way; one of them is unique.\n\nThat's the one you have to find.";
	public static String hintsTitle = "HINTS";
	public static String hintsBody = "Where does the relationship lie? In the geometry? The rhythm? Number? Movement? Direction? Orientation? Or something else?\n\nOr several of them in combination?";
	public static String controlsTitle = "CONTROLS";
	public static String controlsBody = "Each puzzle consists of five figures. You can view each separate figure by using the phone's navigation button or the keys 1, 2, 3, 4, and 5.\n\nTo select your answer, press select on the nav button or the corresponding number once more.";
	public static String playNow = "Play now!";
	public static String normalLevel = "Normal";
	public static String normalHint = "Go for silver or bronze.";
	public static String veryHard = "Very Hard";
	public static String veryHardHint = "Go for gold, silver or bronze.";
	public static String openMindText = "Solve enigmas at your own pace\nand work your way up from\nOPEN MIND to EPIC BRAIN.\nTake your time.";
	public static String epicBrainAgainText = "Although you have already\ngained the title of Epic Brain\nyou can do the journey again.";
	public static String brainLivesText = "You have three extra \"Brain Lives\"\nlocated in the upper left corner.";
	/**
	 * The time limit and point values in these hints are fixed words in the text and do not follow
	 * any game setting.
	 */
	public static String twoMinuteChallengeHint = "How many Epic Brain enigmas can\nyou solve in 2 minutes?";
	public static String scoringHint = "Each enigma solved: +1\nEach failed try: -1";
	public static String memoryTagline = "Sharpen your visual memory!";
	public static String memoryChallengeBody = "You will see the whole enigma\nchallenge only once.\nThen you have to solve it\nfrom memory alone!";
	public static String pointsQuestion = "How many points can you get?";
	public static String pointsScoringHint = "Both time taken and the number of\ntries on each enigma counts!";
	/**
	 * Both high-score labels end with ": " so a score can be appended directly.
	 */
	public static String normalHighScore = "Normal high score: ";
	public static String hardHighScore = "Hard high score: ";
	public static String settingsAboutTitle = "Settings & About";
	public static String myAwards = "My Awards";
	public static String myAwardsHint = "My current title and awards.";
	/**
	 * Ends with a space so that a version string can be appended.
	 */
	public static String versionPrefix = "EPIC BRAIN version ";
	public static String aboutText = "Epic Brain has been developed by\nNorthwind Games & Bluefield Design\n\nAll enigmas & design copyright\n2008 Bluefield Design\nAll rights reserved.\n\nwww.puzzlegame.example";
	public static String supportText = "SUPPORT\nFor feedback or support\nplease email support@puzzlegame.example";
	/**
	 * newTitleText and sameTitleText are alternatives: the first for a changed title, the second
	 * for an unchanged one.
	 */
	public static String newTitleText = "Congratulations!\nYou have received a new title.";
	public static String chargedText = "You have now charged your\nmind with Epic Brain Power x5!";
	public static String sameTitleText = "Well done, but your Epic Title\ndidn't change. Try again!";
	public static String yourTitleLabel = "YOUR TITLE IS";
	public static String playAgain = "Play again";
	public static String chargeAgainHint = "Charge your brain once more.";
	public static String myCurrentTitleHint = "My current title and awards.";
	public static String brainMaster = "BRAIN MASTER!";
	public static String gainedTitleText = "You have gained the title of\nEPIC BRAIN. Congratulations!\n\nNow you are prepared to\nchallenge yourself with our three\nChallenges, and see have far\nyou can go!";
	public static String challenges = "Challenges";
	public static String bringMedalsText = "Bring on the medals!";
	/**
	 * Sentence fragments: the prefixes end with a space and the suffixes start with one, so a
	 * caller joins them around numbers.
	 */
	public static String youDidPrefix = "You did ";
	public static String enigmasInLabel = "enigmas in ";
	/**
	 * The gold, silver and bronze suffixes differ only in the medal name, and the points suffixes
	 * below follow the same pattern.
	 */
	public static String goldTimeSuffix = " minutes. Great work - Gold Medal awarded!";
	public static String silverTimeSuffix = " minutes. Great work - Silver Medal awarded!";
	public static String bronzeTimeSuffix = " minutes. Great work - Bronze Medal awarded!";
	public static String youGotPrefix = "You got ";
	public static String goldPointsSuffix = " Epic points. Great work - Gold Medal awarded!";
	public static String silverPointsSuffix = " Epic points. Great work - Silver Medal awarded!";
	public static String bronzePointsSuffix = " Epic points. Great work - Bronze Medal awarded!";
	public static String seasonsGreetings = "SEASON'S GREETINGS";
	public static String seasonsGreetingsBody = "Wishing you a joyous holiday and\na happy and peaceful New Year.";
	public static String backToStartMenu = "Back to Start Menu";
	public static String exitLabel = "Exit";
	public static String optionsTitle = "OPTIONS";
	public static String endGame = "End game";
	public static String backToGame = "Back to game";
	public static String myEpicAwards = "My Epic Awards";
	public static String myTitleIsLabel = "MY TITLE IS";
	public static String emptyString = "";
	public static String enterNumber = "Enter number";
	public static String findFriendsText = "Find your friends in your address book or\nenter their mobile phone numbers manually";
	public static String emptyStringTwo = "";
	/**
	 * Names of the two modes that the guest-mode tip and the reset texts below refer to.
	 */
	public static String normalMode = "Normal Mode";
	public static String guestMode = "Guest Mode";
	public static String resetTitleTempText = "This will temporarily reset your title\nand medals. Press again or restart\nEpic Brain to return to normal.";
	public static String restoreTitleText = "This will restore your title and medals\nand take you back to normal mode.";
	public static String resetTitle = "Reset Title";
	public static String resetTitleOnlyText = "This will only reset your title,\nyour medals are not changed.";
	/**
	 * sorryRetryText equals sorry, a line break and notAnswerText joined together, so editing one
	 * of them alone makes the variants disagree.
	 */
	public static String sorryRetryText = "SORRY...\nNot the answer we had in mind.\nCome on and try again!";
	public static String sorryText = "SORRY...\nNot the answer we had in mind.\n";
	public static String sorry = "SORRY...";
	public static String notAnswerText = "Not the answer we had in mind.\nCome on and try again!";
	/**
	 * Messages for two, one and zero bonus lives left; GameSession lowers lives by one for each
	 * wrong answer it counts.
	 */
	public static String twoBonusTriesText = "You have two more bonus tries\n(Brain Lives) left.";
	public static String oneBonusTryText = "You have one more bonus try\n(Brain Life) left.";
	public static String noBonusTriesText = "You have no more bonus tries\n(Brain Lives) left.";
	public static String wellDone = "WELL DONE!";
	public static String error = "Error";
	public static String generalError = "General error.";
	public static String yes = "Yes";
	public static String no = "No";
	/**
	 * Subtitle that LevelItem draws under the slot being filled.
	 */
	public static String epicEnergy = "EPIC ENERGY";
	/**
	 * Replaces levelFive in slot five when the session reports a level up, and LevelItem then
	 * writes the current title beneath it.
	 */
	public static String titleUpgrade = "TITLE UPGRADE:";
	/**
	 * Labels for slots one to five; LevelItem's setLevelView maps its indices 0 to 4 onto them in
	 * order.
	 */
	public static String levelOne = "LEVEL ONE";
	public static String levelTwo = "LEVEL TWO";
	public static String levelThree = "LEVEL THREE";
	public static String levelFour = "LEVEL FOUR";
	public static String levelFive = "LEVEL FIVE";
	/**
	 * Drawn beneath the label of each slot not yet reached in the empty-slot display.
	 */
	public static String emptyLabel = "EMPTY";
}
