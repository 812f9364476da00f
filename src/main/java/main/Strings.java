/*
 * Holds every text the screens show as public static fields that screens and tests read directly,
 * such as TitleScreen's title and line, TradeScreen's two titles and the rummy and climbing
 * messages. The fields are not final, so any code can replace a text at run time, and every later
 * reader sees the new value. Tests compare dialog and bubble texts against these same fields, so a
 * changed text needs no test change, but a renamed field does.
 */
package main;

/**
 * The texts that the screens show, and the names of the resource bundles.
 */
public final class Strings {
   /**
    * TitleScreen shows this as the first screen's title.
    */
   public static String gameTitle = "Card Tables";
   /**
    * TitleScreen lists this as its only line until packets from the server lead to another screen.
    */
   public static String titleText = "Waiting for the server...";
   public static String noServerText = "The game server cannot be reached.";
   public static String titleNotice = "Notice";
   public static String titleDone = "Done";
   /**
    * okLabel and cancelLabel name TextInput's two commands: OK submits the text, and any other
    * command closes the box.
    */
   public static String okLabel = "OK";
   public static String cancelLabel = "Cancel";
   public static String backLabel = "Back";
   /**
    * Names TitleScreen's center command, which opens the menu.
    */
   public static String continueLabel = "Continue";
   public static String menuText = "Menu";
   public static String moreLabel = "More";
   /**
    * TradeScreen uses selectText and backLabel for its left and right commands, whose ids are 1
    * and 0.
    */
   public static String selectText = "Select";
   public static String infoText = "Info";
   public static String waitText = "Wait";
   public static String waitingText = "Waiting";
   public static String cancelText = "Cancel";
   public static String actText = "Play";
   public static String statusPrompt = "Ready?";
   public static String noneText = "";
   public static String resetText = "Reset";
   public static String endText = "End";
   public static String refreshText = "Refresh";
   public static String confirmText = "Confirm";
   public static String readyText = "Ready";
   public static String targetText = "Target";
   public static String playersText = "Players";
   public static String leaveText = "Leave";
   public static String leaveConfirmText = "Leave the game?";
   /**
    * The leading space keeps it apart from a name placed directly before it.
    */
   public static String leftText = " left";
   public static String notReadyText = "Not everyone is ready.";
   public static String numberOptionText = "Number";
   public static String numberPrompt = "Enter a number";
   public static String optionsText = "Options";
   /**
    * Has three entries, so an index into it must stay from 0 to 2.
    */
   public static String[] optionNames = {"Option 1", "Option 2", "Option 3"};
   public static String textOptionText = "Text";
   public static String sentText = "Sent.";
   /**
    * scoreSuffix, suffix and dealtSuffix begin with a space so they can follow a number or name
    * directly: 100 followed by suffix reads 100 gold.
    */
   public static String scoreSuffix = " pts";
   public static String chatPrompt = "Chat";
   public static String roomTitle = "Room";
   public static String msgFull = "The room is full.";
   public static String suffix = " gold";
   public static String alertText = "Settings are saved.";
   /**
    * ToggleListener turns the music on only when the trimmed, lower-cased reply starts with y, so
    * Yes and y both count, and any other reply turns it off.
    */
   public static String promptText = "Music on? (y/n)";
   /**
    * The trailing space separates it from the count appended after it.
    */
   public static String remainingText = "Remaining: ";
   public static String slotsTitle = "Slots";
   public static String placeTitle = "Place";
   public static String detailTitle = "Item";
   public static String routeLabel = "Route";
   public static String welcomeText = "Welcome!";
   public static String mapLabel = "Map";
   public static String resultTitle = "Results";
   public static String rosterTitle = "Roster";
   public static String walkLabel = "Walk";
   public static String shopLabel = "Shop";
   public static String claimLabel = "Claim";

   /**
    * TradeScreen picks menuTrade as its title for kind 2 and menuBuild for any other kind.
    */
   public static String menuCity = "City";
   public static String menuBuild = "Build";
   public static String menuTrade = "Trade";
   public static String menuArmy = "Army";
   public static String menuDiplomacy = "Diplomacy";
   public static String menuBack = "Back";
   public static String menuHelp = "Help";
   public static String menuNews = "News";
   public static String menuRecords = "Records";
   public static String menuRoute = "Routes";
   public static String menuSettings = "Settings";
   public static String menuStatus = "Status";
   public static String formTitle = "Army";
   public static String fieldTitle = "Orders";
   public static String fieldHint = "Type the orders to send.";

   public static String takeLabel = "Take";
   public static String drawLabel = "Draw";
   public static String layDownLabel = "Lay down";
   /**
    * These are the rummy board's refusals, shown in a dialog: tooFewCards when one card is raised
    * to take a discard, and invalidMeld when the raised cards make no meld with it.
    */
   public static String tooManyCards = "Raise at most five cards.";
   public static String tooFewCards = "Raise at least two cards.";
   public static String invalidMeld = "That is not a run or a set.";
   public static String notYourTurn = "It is not your turn.";
   public static String selectOneCard = "Raise one card to discard.";
   public static String selectOnlyOne = "Raise only one card.";
   /**
    * BoardTest expects this when the raised card, 21, was laid down in a meld by an earlier take.
    */
   public static String cannotDiscard = "That card cannot leave its meld.";
   public static String cannotLayDown = "You cannot lay down yet.";
   public static String cannotTake = "You cannot take that card.";
   /**
    * These become the first bubble line over each seat when a rummy result arrives.
    */
   public static String resultWin = "Win!";
   public static String resultLose = "Lose";
   public static String resultLeft = "Left";
   public static String resultSpecialWin = "Big win!";
   public static String resultSpecialLose = "Big loss";

   /**
    * Becomes the first line of a passing player's bubble in the climbing game.
    */
   public static String passLabel = "Pass";
   public static String passText = "Pass";
   public static String passConfirmText = "Pass this turn?";
   public static String dealtSuffix = " starts";
   /**
    * These appear in the local player's bubble, not in a dialog, when a climbing play is refused.
    */
   public static String invalidPlayText = "That does not beat the table.";
   public static String needLowestText = "The first play must hold the lowest card.";
   public static String rankPrefix = "Rank ";
   /**
    * Has five names, from single to run, so an index outside 0 to 4 throws.
    */
   public static String[] comboNames = {"Single", "Pair", "Three of a kind", "Four of a kind", "Run"};

   /**
    * These are only resource names, and basePath gives the directory that holds them.
    */
   public static String imagesBundle = "images.bin";
   public static String spritesBundle = "sprites.bin";
   public static String lobbyImages = "lobby.bin";

   /** Where the bundles lie among the program's resources. */
   public static String basePath() {
      // The leading and trailing slashes let a bundle name be appended directly, so imagesBundle
      // gives /res/images.bin.
      return "/res/";
   }
}
